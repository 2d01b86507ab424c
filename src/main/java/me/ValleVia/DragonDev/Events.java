/*
 * Shows the announcement currently selected by the plugin's rotation on a player's bar when they
 * join, provided show-on-join is enabled and broadcasting has started, and removes the bar when a
 * player leaves while broadcasting.
 */
package me.ValleVia.DragonDev;

import me.confuser.barapi.BarAPI;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener {
	private final Main plugin;

	public Events(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent event) {
		if (plugin.getConfig().getBoolean("show-on-join") && plugin.isBroadcasting) {
			Player player = event.getPlayer();
			// plugin.ID is the entry the rotation last chose, so a joiner sees that message
			// whatever that entry's worlds list holds.
			int id = plugin.ID;
			int duration = plugin.getConfig().getInt("announcements." + id
					+ ".duration");
			String message = plugin.getConfig().getString(
					"announcements." + id + ".message");
			message = ChatColor.translateAlternateColorCodes('&', message);
			BarAPI.setMessage(player, message, duration);
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		if (plugin.isBroadcasting) {
			BarAPI.removeBar(e.getPlayer());
		}
	}
}

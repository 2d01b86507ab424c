// Stand-in for the BarAPI plug-in, which draws a text in a player's boss bar. Here the server
// prints each bar a player gets, with its seconds, and the bar is kept until it is removed.
package me.confuser.barapi;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class BarAPI {
	private static final Map<Player, String> bars = new HashMap<Player, String>();

	private BarAPI() {
	}

	public static void setMessage(Player player, String message, int seconds) {
		bars.put(player, message);
		Bukkit.getServer().print(player.getName() + " bar (" + seconds + "s): " + message);
	}

	public static boolean hasBar(Player player) {
		return bars.containsKey(player);
	}

	public static void removeBar(Player player) {
		bars.remove(player);
		Bukkit.getServer().print(player.getName() + " bar removed");
	}
}

package me.ValleVia.DragonDev;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class Main extends JavaPlugin {
	public final Logger logger = Logger.getLogger("Minecraft");
	public static Main plugin;
	public boolean isBroadcasting = false;
	public int interval = 0;
	public int ID = 0;
	public int number = 0;
	public int end = 0;

	/**
	 * These resets make a later onEnable start the rotation again from ID 0.
	 */
	public void onDisable() {
		// Resets all values
		interval = 0;
		ID = 0;
		number = 0;
		end = 0;
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(BarAPI.hasBar(p)) {
				BarAPI.removeBar(p);
			}
			
		}
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " has been disabled!");
	}

	public void onEnable() {
		// Register the command and events
		this.getCommand("dragonannouncer").setExecutor(new Commands(this));
		Bukkit.getServer().getPluginManager().registerEvents(new Events(this), this);

		// Set interval to ticks (20 * seconds)
		this.getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		// Bukkit schedules in ticks, and there are 20 ticks per second, so an interval of 30
		// seconds becomes 600 ticks.
		interval = getConfig().getInt("interval") * 20;
		// end starts as the number of announcement keys and is the upper bound for the rotation
		// index.
		end = getConfig().getConfigurationSection("announcements").getKeys(false).size();
		
		// Print output
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " version " + pdfFile.getVersion()
				+ " has been enabled!");

		// Start the broadcast
		startup();
		
		// Update Metrics
		if (getConfig().getBoolean("Metrics")) {
			try {
				Metrics m = new Metrics(this);
				m.enable();
				m.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				Metrics m = new Metrics(this);
				m.disable();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void startup() {
		isBroadcasting = true;
		// Set up a repeating task
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				getID();
				String message = getConfig().getString("announcements." + ID + ".message");
				// ID must point at an entry that has a message, which getID makes sure of by
				// skipping entries without one.
				message = ChatColor.translateAlternateColorCodes('&', message);
				List<String> worlds = getConfig().getStringList("announcements." + ID + ".worlds");
				for(Player p : Bukkit.getOnlinePlayers()) {
					String worldName = p.getWorld().getName();
					if(worlds.contains(worldName)) {
						BarAPI.setMessage(p, message, getConfig().getInt("announcements." + ID + ".duration"));
					}
				}
			}
		}, 0L, interval);
	}
	
	/**
	 * This moves the rotation to the next ID that has a message. Each gap (a missing ID) raises
	 * end so every key is reached, and once the end is passed it wraps to 0 and rereads the key
	 * count.
	 */
	public void getID() {
		
		if(number < end) {
			// See if message is null
			if(getConfig().getString("announcements." + number + ".message") != null) {
				ID = number;
				number++;
			} else {
				// An entry without a message is one of the keys, so only a missing ID raises end
				if(!getConfig().contains("announcements." + number)) {
					end++;
				}
				number++;
				// A recursive call is made for each gap, so large gaps in the IDs deepen the
				// stack.
				getID();
			}
		} else {
			number = 0;
			end = getConfig().getConfigurationSection("announcements").getKeys(false).size();
			getID();
		}
	}
}

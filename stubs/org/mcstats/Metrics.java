// Stand-in for MCStats Metrics, which sends usage figures to a statistics web service. It sends
// nothing: it only records and shows whether reporting is on.
package org.mcstats;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final JavaPlugin plugin;
	private boolean enabled;

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
		show();
	}

	public void start() {
		show();
	}

	private void show() {
		Bukkit.getServer().print(plugin.getDescription().getName() + " metrics reporting: " + (enabled ? "on" : "off"));
	}
}

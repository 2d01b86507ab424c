// Stand-in for the Bukkit API's JavaPlugin: the plug-in's description, data folder, commands and
// config.yml, read and written through the yamlconfiguration package.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bspfsystems.yamlconfiguration.configuration.InvalidConfigurationException;
import org.bspfsystems.yamlconfiguration.file.FileConfiguration;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	private PluginDescriptionFile description;
	private File configFile;
	private FileConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	// The server gives the plug-in these before onEnable
	public final void init(PluginDescriptionFile description, File dataFolder) {
		this.description = description;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public PluginCommand getCommand(String name) {
		return Bukkit.getServer().getCommand(name);
	}

	// Loaded once from the data folder's config.yml, with the bundled config.yml as its defaults
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new YamlConfiguration();
			try {
				if (configFile.exists()) {
					config.load(configFile);
				}
				config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(
						getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8)));
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

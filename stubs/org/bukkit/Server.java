// Stand-in for a Minecraft server running the Bukkit API. It loads the plug-in that plugin.yml
// names and plays console lines on it: "join NAME WORLD [op]", "quit NAME",
// "NAME /COMMAND ARG...", "/COMMAND ARG..." (run by the console), "wait SECONDS" and "stop"
// (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private JavaPlugin plugin;
	// The server's console holds every permission and prints what it is sent
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("console: " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		worlds.put("world", new World("world"));
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.run(line);
		}
		server.disable();
	}

	// Creates the class that plugin.yml's main: names, gives it its description and data folder
	// (plugins/NAME/) and enables it
	public void enable() throws Exception {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(
				Server.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
		for (String name : yml.getConfigurationSection("commands").getKeys(false)) {
			commands.put(name.toLowerCase(), new PluginCommand(name));
		}
		plugin = (JavaPlugin) Class.forName(yml.getString("main")).getDeclaredConstructor().newInstance();
		String name = yml.getString("name");
		plugin.init(new PluginDescriptionFile(name, yml.getString("version")), new File(folder, "plugins/" + name));
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	// Plays one console line; an exception it causes is printed with the output and the server
	// goes on
	public void run(String line) {
		String[] words = line.trim().split(" ");
		int at = words[0].startsWith("/") ? 0 : 1;
		String label = words.length > at && words[at].startsWith("/") ? words[at].substring(1) : "";
		PluginCommand command = getCommand(label);
		try {
			if (words[0].equals("join") && words.length >= 3) {
				worlds.putIfAbsent(words[2], new World(words[2]));
				Player player = new Player(words[1], worlds.get(words[2]), words.length > 3 && words[3].equals("op"));
				players.put(player.getName(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("quit") && words.length == 2 && players.containsKey(words[1])) {
				pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
				players.remove(words[1]);
			} else if (words[0].equals("wait") && words.length == 2) {
				scheduler.runTicks(Long.parseLong(words[1]) * 20);
			} else if (command != null && (at == 0 || players.containsKey(words[0]))) {
				// Without an executor this throws and the trace is printed, where Bukkit calls the
				// plug-in's onCommand; the result is ignored, where Bukkit shows the usage on
				// false.
				command.getExecutor().onCommand(at == 0 ? console : players.get(words[0]), command, label,
						Arrays.copyOfRange(words, at + 1, words.length));
			} else {
				print("Unknown console line: " + line);
			}
		} catch (Throwable e) {
			e.printStackTrace(out);
		}
	}

	public void print(String line) {
		out.println(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}
}

/*
 * Handles the dragonannouncer command by branching first on how many arguments there are and then
 * on the subcommand name. Most subcommands read or change announcement entries stored under
 * announcements.<ID> (message, duration and worlds) in the plugin's configuration, saving the file
 * after each change, while worldannounce shows a bar directly without storing anything. Each
 * subcommand first passes checkPermissions, and numbers go through isInt before parsing, so a bad
 * number gets a chat reply rather than an exception. getMessage joins the trailing arguments into
 * message text, and getFreeID supplies the lowest unused ID for new entries.
 */
package me.ValleVia.DragonDev;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	/**
	 * Owning plugin; every subcommand reads and writes its configuration through it and saves with
	 * saveConfig.
	 */
	private final Main plugin;

	public Commands(Main plugin) {
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// The sender may be a player or the console; only addmessage's world fallback needs a Player.
		if (cmd.getName().equalsIgnoreCase("dragonannouncer")) {
			// With no arguments only a hint is sent, and no permission is checked.
			if (args.length == 0) {
				sender.sendMessage(ChatColor.WHITE
						+ "["
						+ ChatColor.GREEN
						+ "DragonAnnouncer"
						+ ChatColor.WHITE
						+ "] "
						+ ChatColor.GRAY
						+ "Insufficient arguments. Please use /dragonannouncer help for all commands!");
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("help")) {
					if (checkPermissions(sender, "help")) {
						sender.sendMessage(ChatColor.GREEN
								+ "DragonAnnouncer allows for the following arguments:");
						sender.sendMessage(ChatColor.GREEN + "help: "
								+ ChatColor.WHITE + "Get all available commands");
						sender.sendMessage(ChatColor.GREEN
								+ "addmessage [duration] [world] [message]: "
								+ ChatColor.WHITE + "Add a message to the list");
						sender.sendMessage(ChatColor.GREEN
								+ "addworld [ID] [message]: " + ChatColor.WHITE
								+ "Add a world to a certain message");
						sender.sendMessage(ChatColor.GREEN
								+ "delworld [ID] [world]: " + ChatColor.WHITE
								+ "Delete a world from a certain message");
						sender.sendMessage(ChatColor.GREEN
								+ "editmessage [ID] [message]: "
								+ ChatColor.WHITE
								+ "Change the message of a broadcast");
						sender.sendMessage(ChatColor.GREEN
								+ "editduration [ID] [duration]: "
								+ ChatColor.WHITE
								+ "Change the duration of a message");
						sender.sendMessage(ChatColor.GREEN + "getids: "
								+ ChatColor.WHITE + "Get all IDs and their Messages");
						sender.sendMessage(ChatColor.GREEN + "getduration [ID]: "
								+ ChatColor.WHITE + "Get the current duration from a message");
						sender.sendMessage(ChatColor.GREEN + "getinterval [ID]: "
								+ ChatColor.WHITE + "Get the current interfal from a message");
						sender.sendMessage(ChatColor.GREEN + "getworlds [ID]: "
								+ ChatColor.WHITE + "Get the worlds the message is broadcasted in");
						sender.sendMessage(ChatColor.GREEN + "worldannounce [duration] [world] [message]: " 
								+ ChatColor.WHITE + "Announce a message in one world only");
					}
				} else if(args[0].equalsIgnoreCase("getids")) {
					if (checkPermissions(sender, "getids")) {
						int number = 0;
						Set<String> ids = plugin.getConfig().getConfigurationSection("announcements").getKeys(false);
						// Worked example: keys 0, 2 and 3 give end 3; at number 1 the ID is
						// missing, so end becomes 4 and the loop goes on to print 2 and 3.
						int end = ids.size();
						// Each missing ID raises end by one, so gaps in the numbering still let
						// the scan reach every key; an entry without a message is passed over.
						for(;number < end; number++) {
							// getString gives null both when the ID is absent and when it has no
							// message; the contains test below tells these two cases apart.
							if(plugin.getConfig().getString("announcements." + number + ".message") != null) {
								sender.sendMessage(number + ": " + plugin.getConfig().getString("announcements." + number + ".message"));
							} else if(!plugin.getConfig().contains("announcements." + number)) {
								end++;
							}
						}
					}
				} else {
					sender.sendMessage(ChatColor.WHITE
							+ "["
							+ ChatColor.GREEN
							+ "DragonAnnouncer"
							+ ChatColor.WHITE
							+ "] "
							+ ChatColor.GRAY
							+ "Invalid arguments. Please use /dragonannouncer help for all commands!");
				}
			} else if(args.length == 2) {
				// getInt yields 0 for a missing path, so an unknown ID reports a duration of 0
				// seconds rather than an error.
				if (args[0].equalsIgnoreCase("getduration")) {
					if (checkPermissions(sender, "getduration")) {
						if(isInt(args[1])) {
							int ID = Integer.parseInt(args[1]);
							int duration = plugin.getConfig().getInt("announcements." + ID + ".duration");
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "The message will be displayed for " + duration + " seconds!");
						} else {
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "ID must be an integer!");
						}
					}
				} else if(args[0].equalsIgnoreCase("getinterval")) {
					if (checkPermissions(sender, "getinterval")) {
						if(isInt(args[1])) {
							// The ID is only checked for being an integer; the reply shows the
							// single top-level interval setting, which is the same for every ID.
							int interval = plugin.getConfig().getInt("interval");
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "The message will be displayed every " + interval + " seconds!");
						} else {
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "ID must be an integer!");
						}
					}
				} else if(args[0].equalsIgnoreCase("getworlds")) {
					if (checkPermissions(sender, "getworlds")) {
						if(isInt(args[1])) {
							int ID = Integer.parseInt(args[1]);
							// The contains test lets an unknown ID answer Unknown ID! instead of
							// showing the empty list getStringList gives for a missing path.
							if(plugin.getConfig().contains("announcements." + ID)) {
								List<String> worlds = plugin.getConfig().getStringList("announcements." + ID + ".worlds");
								sender.sendMessage(ChatColor.WHITE
										+ "["
										+ ChatColor.GREEN
										+ "DragonAnnouncer"
										+ ChatColor.WHITE
										+ "] "
										+ ChatColor.GRAY
										+ "ID " + ID + " broadcasts in the following worlds: " + worlds.toString());
							} else {
								sender.sendMessage(ChatColor.WHITE
										+ "["
										+ ChatColor.GREEN
										+ "DragonAnnouncer"
										+ ChatColor.WHITE
										+ "] "
										+ ChatColor.GRAY
										+ "Unknown ID!");
							}
						} else {
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "ID must be an integer!");
						}
					}
				} else {
					sender.sendMessage(ChatColor.WHITE
							+ "["
							+ ChatColor.GREEN
							+ "DragonAnnouncer"
							+ ChatColor.WHITE
							+ "] "
							+ ChatColor.GRAY
							+ "Invalid arguments. Please use /dragonannouncer help for all commands!");
				}
			} else if(args.length == 3 && !args[0].equalsIgnoreCase("editmessage")) {
				// Exactly three arguments; editmessage is kept out of this branch so that a
				// one-word edit reaches the args.length >= 3 branch below.
				if (args[0].equalsIgnoreCase("addworld")) {
					if (checkPermissions(sender, "addworld")) {
						if (isInt(args[1])) {
							int id = Integer.parseInt(args[1]);
							// getStringList gives an empty list for a missing path, so addworld on
							// an unknown ID creates that entry holding only a worlds list.
							List<String> worlds = plugin.getConfig().getStringList("announcements." + id + ".worlds");
							// List.contains uses equals, so the duplicate test is case-sensitive:
							// World and world count as different names.
							if (worlds.contains(args[2])) {
								sender.sendMessage(ChatColor.WHITE
										+ "["
										+ ChatColor.GREEN
										+ "DragonAnnouncer"
										+ ChatColor.WHITE
										+ "] "
										+ ChatColor.GRAY
										+ "World already exists!");
							} else {
								worlds.add(args[2]);
								plugin.getConfig().set("announcements." + id + ".worlds", worlds);
								// saveConfig writes the changed configuration to the plugin's file
								// straight away, so the change outlasts a restart.
								plugin.saveConfig();
								sender.sendMessage(ChatColor.WHITE
										+ "["
										+ ChatColor.GREEN
										+ "DragonAnnouncer"
										+ ChatColor.WHITE
										+ "] "
										+ ChatColor.GRAY
										+ "World added to the configuration file!");
							}
						} else {
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "ID must be an integer!");
						}
					}
				}
				// A new if chain starts here, so a three-argument subcommand other than addworld,
				// delworld or editduration passes every test and gets no reply.
				if (args[0].equalsIgnoreCase("delworld")) {
					if (checkPermissions(sender, "delworld")) {
						if (isInt(args[1])) {
							int id = Integer.parseInt(args[1]);
							List<String> worlds = plugin.getConfig().getStringList("announcements." + id + ".worlds");
							if (!worlds.contains(args[2])) {
								sender.sendMessage(ChatColor.WHITE
										+ "["
										+ ChatColor.GREEN
										+ "DragonAnnouncer"
										+ ChatColor.WHITE
										+ "] "
										+ ChatColor.GRAY
										+ "World doesn't exist!!");
							} else {
								// remove(Object) drops only the first equal entry, and the updated
								// list then replaces the stored one before saving.
								worlds.remove(args[2]);
								plugin.getConfig().set("announcements." + id + ".worlds", worlds);
								plugin.saveConfig();
								sender.sendMessage(ChatColor.WHITE
										+ "["
										+ ChatColor.GREEN
										+ "DragonAnnouncer"
										+ ChatColor.WHITE
										+ "] "
										+ ChatColor.GRAY
										+ "World removed from the configuration file!");
							}
						} else {
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "ID must be an integer!");
						}
					}
				} else if (args[0].equalsIgnoreCase("editduration")) {
					if (checkPermissions(sender, "editduration")) {
						// Both numbers must parse, but there is no range check, so a zero or
						// negative duration is stored as given.
						if (isInt(args[1]) && isInt(args[2])) {
							int id = Integer.parseInt(args[1]);
							int duration = Integer.parseInt(args[2]);
							// Setting a path under an unknown ID creates that entry with only a
							// duration and no message.
							plugin.getConfig().set("announcements." + id + ".duration", duration);
							plugin.saveConfig();
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "Duration changed from ID: " + id + ", new duration: " + duration + ".");
						} else {
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "ID and duration must be integers!");
						}
					}
				}
			} else if (args.length >= 3) {
				// For these subcommands the message text runs from the fourth argument onward, so
				// more than three arguments are needed; for editmessage it runs from the third.
				if (args[0].equalsIgnoreCase("addmessage")) {
					// args[1] is the duration, args[2] the world name, and the message begins at
					// args[3].
					if (checkPermissions(sender, "addmessage")) {
						if (isInt(args[1])) {
							// The ID is fixed once before the three set calls, so message,
							// duration and worlds all land under the same new key.
							int id = getFreeID();
							int duration = Integer.parseInt(args[1]);
							String world = args[2];
							List<String> worlds = new ArrayList<String>();
							// Falls back to the player's world if the given one is unknown; the console
							// has none, so its name is kept as given
							if (Bukkit.getServer().getWorld(world) == null && sender instanceof Player) {
								world = ((Player) sender).getWorld().getName();
							}
							worlds.add(world);
							// For /dragonannouncer addmessage 10 world_nether Hello there, args is
							// [addmessage, 10, world_nether, Hello, there] and the stored message
							// is Hello there, with any & colour codes kept untranslated.
							plugin.getConfig().set("announcements." + id + ".message", getMessage(args, 3));
							plugin.getConfig().set("announcements." + id + ".duration", duration);
							plugin.getConfig().set("announcements." + id + ".worlds", worlds);
							plugin.saveConfig();
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "Message added with ID: " + id + ", duration: " + duration + ".");
						} else {
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "Duration must be an integer!");
						}
					}
				} else if (args[0].equalsIgnoreCase("worldannounce")) {
					if (checkPermissions(sender, "worldannounce")) {
						// The bar is shown at once, and the sender gets no confirmation message.
						if (isInt(args[1])) {
							// Bukkit.getWorld returns null for an unknown name, and then nobody gets
							// the bar: unlike addmessage there is no fallback to the player's world.
							World world = Bukkit.getWorld(args[2]);
							int duration = Integer.parseInt(args[1]);
							String message = getMessage(args, 3);
							// Translates & codes, so &aHi becomes green Hi on the bar.
							message = ChatColor.translateAlternateColorCodes('&', message);
							for (Player p : Bukkit.getOnlinePlayers()) {
								// Players are matched by world name rather than by comparing World
								// objects.
								if (world != null && p.getWorld().getName().equals(world.getName())) {
									BarAPI.setMessage(p, message, duration);
								}
							}
						} else {
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "Duration must be an integer!");
						}
					}
				} else if (args[0].equalsIgnoreCase("editmessage")) {
					if (checkPermissions(sender, "editmessage")) {
						if (isInt(args[1])) {
							int id = Integer.parseInt(args[1]);
							// Here the text starts at args[2], so /dragonannouncer editmessage 4
							// Hi stores Hi under ID 4; an unknown ID gets an entry holding only a
							// message.
							plugin.getConfig().set("announcements." + id + ".message", getMessage(args, 2));
							plugin.saveConfig();
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "The message of id " + id + " has been changed!");
						} else {
							sender.sendMessage(ChatColor.WHITE
									+ "["
									+ ChatColor.GREEN
									+ "DragonAnnouncer"
									+ ChatColor.WHITE
									+ "] "
									+ ChatColor.GRAY
									+ "ID must be an integer!");
						}
					}
				} else {
					sender.sendMessage(ChatColor.WHITE
							+ "["
							+ ChatColor.GREEN
							+ "DragonAnnouncer"
							+ ChatColor.WHITE
							+ "] "
							+ ChatColor.GRAY
							+ "Invalid arguments. Please use /dragonannouncer help for all commands!");
				}
			}
		}
		// Returning true on every path means Bukkit never shows the usage text from the plugin
		// description.
		return true;
	}

	// Checks if a string is a valid integer
	public static boolean isInt(String string) {
		try {
			// The parsed value is discarded; only whether parsing throws matters, so empty text,
			// decimals and values outside the int range such as 3000000000 all give false.
			Integer.parseInt(string);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Joins args from begin onward with single spaces; the trailing space is trimmed, and a begin
	 * at or past args.length yields an empty string.
	 */
	public String getMessage(String[] args, int begin) {
		StringBuilder sb = new StringBuilder();
		for (int i = begin; i < args.length; i++) {
			sb.append(args[i]).append(" ");
		}
		return sb.toString().trim();
	}

	/**
	 * Scans upward from 0 and returns the first ID with no entry, so gaps are reused first: with
	 * IDs 0, 1 and 3 present it returns 2.
	 */
	public int getFreeID() {
		int id = 0;
		while (plugin.getConfig().contains("announcements." + id)) {
			id++;
		}
		return id;
	}

	/**
	 * The node is "dragonannouncer." plus the subcommand, and on denial the sender is told before
	 * false is returned.
	 */
	public boolean checkPermissions(CommandSender sender, String permission) {
		if (sender.hasPermission("dragonannouncer." + permission)) {
			return true;
		} else {
			sender.sendMessage(ChatColor.WHITE
					+ "["
					+ ChatColor.GREEN
					+ "DragonAnnouncer"
					+ ChatColor.WHITE
					+ "] "
					+ ChatColor.GRAY
					+ "Insufficient permissions!");
			return false;
		}
	}
}

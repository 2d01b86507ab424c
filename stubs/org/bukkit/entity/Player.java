// Stand-in for the Bukkit API's Player: a name, a world and an op flag. An op holds every
// permission and anybody else none, as a server treats permissions plugin.yml does not declare.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final boolean op;

	public Player(String name, World world, boolean op) {
		this.name = name;
		this.world = world;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	// Prints each chat line the player receives with the player's name in front
	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print(name + ": " + message);
	}
}

// Stand-in for the Bukkit API's Player: a name, a world and permissions; what it receives is printed.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final World world;
	private final List<String> permissions;
	private final PrintStream out;

	public Player(String name, World world, List<String> permissions, PrintStream out) {
		this.name = name;
		this.world = world;
		this.permissions = permissions;
		this.out = out;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location();
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		// Bukkit gives "*" no special meaning; here it grants every permission.
		return permissions.contains(permission) || permissions.contains("*");
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		out.println("[" + name + "] (sound " + sound + ")");
	}
}

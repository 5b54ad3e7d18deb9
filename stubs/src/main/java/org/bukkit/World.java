// Stand-in for the Bukkit API's World, written from the plug-ins' calls; not the real API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {

	private final String name;
	private long time;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<Player>();
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (player.getWorld() == this) {
				players.add(player);
			}
		}
		return players;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Time never advances or wraps at 24000 here, unlike Bukkit.
	 */
	public void setTime(long time) {
		this.time = time;
	}
}

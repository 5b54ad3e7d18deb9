/*
 * Bootstraps the plugin: on enable it binds the timevote command, writes the default config and
 * language files, loads the messages and keeps the server in a static field used for console
 * commands elsewhere. It also offers static helpers that count a world's players and check a
 * world's name against the configured allowedWorlds list.
 */
package me.jalleza.main;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.jalleza.main.commands.TimeVote;
import me.jalleza.main.configuration.Language;
import me.jalleza.main.configuration.pluginConfig;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TimeVoteMain extends JavaPlugin {

	public static Logger logger = Bukkit.getServer().getLogger();

	static ArrayList<String> votedPlayers = new ArrayList<String>();

	/**
	 * Assigned at the end of onEnable; Vote.execute dispatches through it, so it is null until the
	 * plugin has been enabled.
	 */
	public static Server Server;

	public void onEnable() {

		this.getCommand("timevote").setExecutor(new TimeVote());

		pluginConfig.setDefaults(false);
		pluginConfig.save();

		Language.setDefaults(false);
		Language.save();

		Language.getLanguage();

		getLogger().info(Language.pluginEnable);

		Server = this.getServer();
	}

	public void onDisable() {

		getLogger().info(Language.pluginDisable);
	}

	public static int onlinePlayers(World world) {

		int i = 0;

		for (Player p : world.getPlayers()) {
			i = i + 1;
		}

		return i;
	}

	public static boolean worldAllowed(World world) {

		boolean allowed = false;

		String worldName = world.getName();

		List<String> worldList = pluginConfig.config.getStringList("allowedWorlds");

		// The match ignores case, and an empty or missing list leaves every world disallowed.
		for (String string : worldList) {

			if (worldName.equalsIgnoreCase(string)) {

				allowed = true;
				return allowed;
			}
		}
		return allowed;
	}

	public void performCommand(String command) {

		this.getServer().dispatchCommand(this.getServer().getConsoleSender(), command);
	}
}

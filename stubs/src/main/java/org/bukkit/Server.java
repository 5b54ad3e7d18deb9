// Stand-in for the Minecraft server and the Bukkit API's Server: not the real server. It loads the plug-in jars
// in plugins/, keeps worlds and players, prints what they receive, and reads console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(PrintStream out) {
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		// Each new Server replaces the static one, so every run starts afresh; Bukkit's own
		// setServer refuses to replace a server that is already set.
		Bukkit.setServer(this);
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Reaches only the players and returns their count; a Bukkit server's broadcast also goes to
	 * the console.
	 */
	public int broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		return players.size();
	}

	/**
	 * Only plug-in commands run here. Any other label, such as say or weather, is just logged and
	 * gives false, where a Bukkit server would carry out its built-in command.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		logger.info(sender.getName() + " issued server command: /" + commandLine);
		String[] words = commandLine.trim().split(" +");
		Command command = pluginManager.getCommand(words[0]);
		return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Adds the Vault plug-in and registers its economy. */
	public void addVault() {
		YamlConfiguration description = new YamlConfiguration();
		description.set("name", "Vault");
		description.set("version", "1.7");
		pluginManager.addPlugin(new Vault(), new PluginDescriptionFile(description));
		servicesManager.register(Economy.class, new Economy());
	}

	/** Loads each plug-in jar or classes folder, then enables all plug-ins. */
	public void start(File... plugins) throws Exception {
		for (File plugin : plugins) {
			pluginManager.loadPlugin(plugin);
		}
		pluginManager.enablePlugins();
	}

	public void stop() {
		pluginManager.disablePlugins();
	}

	/** Carries out one console line; false when it is "stop". */
	public boolean console(String line) {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
		case "stop":
			return false;
		case "join":
			players.put(words[1], new Player(words[1], worlds.computeIfAbsent(words[2], World::new),
					Arrays.asList(words).subList(3, words.length), out));
			break;
		case "time":
			World world = worlds.computeIfAbsent(words[1], World::new);
			if (words.length > 2) {
				world.setTime(Long.parseLong(words[2]));
			}
			out.println(world.getName() + " time: " + world.getTime());
			break;
		case "wait":
			scheduler.advance(20 * Long.parseLong(words[1]));
			break;
		case "money":
			Economy economy = servicesManager.getRegistration(Economy.class).getProvider();
			if (words.length > 2) {
				economy.balances.put(words[1], Double.parseDouble(words[2]));
			}
			out.println(words[1] + " balance: " + economy.balances.getOrDefault(words[1], 0.0));
			break;
		default:
			if (words[0].endsWith(":")) {
				Player player = players.get(words[0].substring(0, words[0].length() - 1));
				dispatchCommand(player, line.substring(line.indexOf(':') + 1).trim());
			} else if (!line.isBlank()) {
				dispatchCommand(console, line);
			}
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.addVault();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		Arrays.sort(jars);
		server.start(jars);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				if (!server.console(line)) {
					break;
				}
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		server.stop();
	}
}

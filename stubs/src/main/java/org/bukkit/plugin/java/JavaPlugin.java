// Stand-in for the Bukkit API's JavaPlugin: the members the plug-ins call, set up by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements CommandExecutor {

	private Server server;
	private PluginDescriptionFile description;
	private Logger logger;
	private File configFile;
	private FileConfiguration config;

	public final void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		final String prefix = "[" + description.getName() + "] ";
		logger = new Logger(description.getName(), null) {
			@Override
			public void log(LogRecord record) {
				record.setMessage(prefix + record.getMessage());
				super.log(record);
			}
		};
		logger.setParent(server.getLogger());
		configFile = new File("plugins/" + description.getName(), "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Command getCommand(String name) {
		return server.getPluginManager().getCommand(name);
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			// Only the file is read in this stub; Bukkit also takes the jar's config.yml as
			// defaults, so keys absent from the file have no default here.
			config = YamlConfiguration.loadConfiguration(configFile);
		}
		return config;
	}

	/** Copies the config.yml in the plug-in's jar to its data folder, unless one is there. */
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				Files.createDirectories(configFile.getParentFile().toPath());
				// With no config.yml in the jar this stub throws NullPointerException, where
				// Bukkit throws IllegalArgumentException.
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		for (JavaPlugin plugin : Bukkit.getServer().getPluginManager().getPlugins()) {
			if (clazz.isInstance(plugin)) {
				return clazz.cast(plugin);
			}
		}
		throw new IllegalArgumentException(clazz + " is not a loaded plug-in");
	}

	public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
		for (JavaPlugin plugin : Bukkit.getServer().getPluginManager().getPlugins()) {
			if (plugin.getClass().getClassLoader() == clazz.getClassLoader()) {
				return plugin;
			}
		}
		throw new IllegalArgumentException(clazz + " is not from a loaded plug-in");
	}
}

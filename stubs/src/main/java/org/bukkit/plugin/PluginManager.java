// Stand-in for the Bukkit API's PluginManager: loads plug-ins, each in its own class loader, and keeps their commands.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Collection<JavaPlugin> getPlugins() {
		return plugins.values();
	}

	public Command getCommand(String label) {
		return commands.get(label.toLowerCase());
	}

	/** Loads a plug-in jar, or a folder of built classes, in a class loader that looks in it before the server's. */
	public JavaPlugin loadPlugin(File file) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}

			@Override
			public URL getResource(String name) {
				URL url = findResource(name);
				return url != null ? url : super.getResource(name);
			}
		};
		FileConfiguration yaml = new YamlConfiguration();
		try (Reader reader = new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
			yaml.load(reader);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(yaml);
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		addPlugin(plugin, description);
		return plugin;
	}

	public void addPlugin(JavaPlugin plugin, PluginDescriptionFile description) {
		plugin.init(server, description);
		plugins.put(description.getName(), plugin);
		Object section = description.getYaml().get("commands");
		if (section instanceof Map) {
			for (Object name : ((Map<?, ?>) section).keySet()) {
				Command command = new Command(name.toString(), plugin);
				// A later command or alias with the same label overwrites the earlier one, and no
				// plugin:label form is kept. Bukkit's command map keeps an earlier command's label
				// and also registers plugin:label.
				commands.put(command.getName().toLowerCase(), command);
				for (String alias : description.getYaml().getStringList("commands." + name + ".aliases")) {
					commands.put(alias.toLowerCase(), command);
				}
			}
		}
	}

	public void enablePlugins() {
		// Enables in the order plug-ins were added, with no regard to depend or softdepend, which
		// Bukkit uses to order loading.
		for (JavaPlugin plugin : plugins.values()) {
			server.getLogger().info("Enabling " + plugin.getDescription().getFullName());
			plugin.onEnable();
		}
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins.values()) {
			server.getLogger().info("Disabling " + plugin.getDescription().getFullName());
			plugin.onDisable();
		}
	}
}

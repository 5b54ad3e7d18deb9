// Stand-in for the Bukkit API's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class YamlConfiguration extends FileConfiguration {

	/** Reads the file; a missing file gives an empty configuration, and so does a broken one, with a log line. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			Bukkit.getServer().getLogger().log(Level.SEVERE, "Cannot load " + file + ": " + e.getMessage());
		}
		return config;
	}
}

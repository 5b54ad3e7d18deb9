/*
 * Keeps the plugin's main settings in plugins/TimeVote/config.yml: the language file name, the
 * worlds where voting is allowed, four vote time marks, and day and night commands with on/off
 * switches. setDefaults seeds the file, getPluginConfig copies the values into static fields, and
 * Language reads this class's config directly when it is initialized, which also forces this class
 * to load first.
 */
package me.jalleza.main.configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class pluginConfig {
	
	/**
	 * Loaded once at class initialization, which Language also triggers through getLanguageFile.
	 */
	public static File configFile = new File("plugins/TimeVote", "config.yml");
	public static FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
	
	public static long firstTime, secondTime, thirdTime, end;
	public static String languageFile, dayCmd, nightCmd;
	public static boolean commandDayEnabled, commandNightEnabled;
	public static List<String> allowedWorlds;
	
	public static void save() {
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
			Bukkit.getServer().getLogger().info("Error saving configuration!");
		}
	}
	
	public static void reload() {
		try {
			config.load(configFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Bukkit.getServer().getLogger().info("File not found!");
		} catch (IOException e) {
			e.printStackTrace();
			Bukkit.getServer().getLogger().info("Error saving configuration!");
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
			Bukkit.getServer().getLogger().info("Configuration error!");
		}
	}

	/**
	 * Seeds defaults only when config.yml is missing or override is true; unlike save, a write
	 * failure here is only printed, not logged.
	 */
	public static void setDefaults(boolean override) {
		
		if(!configFile.exists() || override) {
			
			String[] defaultWorlds = {"world", "world2", "world3"};
			
			config.set("languageFile", "lang_EN.yml");
			config.set("allowedWorlds", Arrays.asList(defaultWorlds));
			
			
			// Times are written as decimals but read back with getLong, so 55.0 becomes 55; the
			// defaults keep firstTime < secondTime < thirdTime < end.
			config.set("vote.firstTime", 20.0);
			config.set("vote.secondTime", 40.0);
			config.set("vote.thirdTime", 55.0);
			config.set("vote.end", 60.0);
			
			
			config.set("commandDay.enabled", false);
			config.set("commandDay.command", "say Good morning!");
			config.set("commandNight.enabled", false);
			config.set("commandNight.command", "say Good night!");
			
			try {
				config.save(configFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Copies the current config into the static fields; run it after setDefaults or reload, since
	 * the fields are not refreshed on their own.
	 */
	public static void getPluginConfig() {
		
		
		languageFile = config.getString("languageFile");
		
		allowedWorlds = config.getStringList("allowedWorlds");
		
		firstTime = config.getLong("vote.firstTime");
		secondTime = config.getLong("vote.secondTime");
		thirdTime = config.getLong("vote.thirdTime");
		end = config.getLong("vote.end");
		
		commandDayEnabled = config.getBoolean("commandDay.enabled");
		commandNightEnabled = config.getBoolean("commandNight.enabled");
		dayCmd = config.getString("commandDay.command");
		nightCmd = config.getString("commandNight.command");
		
	}
	
	/**
	 * Overwrites every default key in config.yml, so edited settings are replaced until
	 * getPluginConfig and any later edits apply.
	 */
	public static void reset() {
		setDefaults(true);
	}

}

/*
 * Holds the plugin's player-facing messages as static strings read from a YAML language file under
 * plugins/TimeVote, whose name comes from config.yml, so loading this class also initializes
 * pluginConfig. setDefaults writes the built-in English texts when the file is missing or when
 * forced, getLanguage copies each key into the fields while translating '&' colour codes, and
 * reload re-reads the file. The fields are snapshots, so getLanguage needs to run after
 * setDefaults and again after any reload or reset.
 */
package me.jalleza.main.configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import me.jalleza.main.TimeVoteMain;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

@SuppressWarnings("deprecation")
public class Language {
	
	static Logger logger = TimeVoteMain.logger;
	
	/**
	 * Only voteEndFail starts as an empty string; the others stay null until getLanguage assigns
	 * them.
	 */
	public static String
	prefix,
	pluginEnable,
	pluginDisable,
	dayVoteFirst,
	dayVoteSecond,
	dayVoteThird,
	dayVoteLast,
	dayVoteFail,
	dayVoteSuccess,
	nightVoteFirst,
	nightVoteSecond,
	nightVoteThird,
	nightVoteLast,
	nightVoteFail,
	nightVoteSuccess,
	nightVoteToEarly,
	nightVoteToLate,
	dayVoteToEarly,
	dayVoteToLate,
	worldNotAllowed,
	noPermission,
	voteSuccess,
	voteFail,
	voteEndSuccess,
	voteEndFail = "";
	
	/**
	 * Broadcast lines are kept without colour translation, so '&' codes in them stay as written.
	 */
	public static List<String> dayVoteBroadcast, nightVoteBroadcast;
	
	/**
	 * Resolved once at class initialization; changing languageFile in config.yml later does not
	 * switch files, because reload keeps using this File.
	 */
	public static File configFile = new File("plugins/TimeVote", getLanguageFile());
	public static FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
	
	/**
	 * A failed write is printed and logged but not rethrown, so callers cannot tell that it
	 * failed.
	 */
	public static void save() {
			try {
				config.save(configFile);
			} catch (IOException e) {
				e.printStackTrace();
				Bukkit.getServer().getLogger().info("Error saving language file!");
			}
		}
	
	/**
	 * Each failure is printed and logged and the call returns normally; the message fields keep
	 * their old values until getLanguage runs again.
	 */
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
	 * Uses lang_EN.yml only when config.yml is absent; otherwise the languageFile key is taken as
	 * is, so it must be set for configFile to get a name.
	 */
	public static String getLanguageFile() {
		String languageFile = "lang_EN.yml";
		
        if(pluginConfig.configFile.exists()) {
		languageFile = pluginConfig.config.getString("languageFile");
        }
        return languageFile;
	}
	
	/**
	 * Translation turns '&' plus a code letter into a colour code, so '&cVote failed!' becomes
	 * 'Vote failed!' in red; each translated key must therefore hold a string.
	 */
	public static void getLanguage() {
		
		prefix = ChatColor.translateAlternateColorCodes('&', config.getString("prefix"));
		// These two are copied raw, without '&' translation.
		pluginEnable = config.getString("pluginEnable");
		pluginDisable = config.getString("pluginDisable");
		
		// Placeholders such as <name>, <time> and <percent> stay literal; nothing here replaces
		// them.
		dayVoteBroadcast = config.getStringList("dayVote.broadcast");
		dayVoteFirst = ChatColor.translateAlternateColorCodes('&', config.getString("dayVote.first"));
		dayVoteSecond = ChatColor.translateAlternateColorCodes('&', config.getString("dayVote.second"));
		dayVoteThird = ChatColor.translateAlternateColorCodes('&', config.getString("dayVote.third"));
		dayVoteLast = ChatColor.translateAlternateColorCodes('&', config.getString("dayVote.last"));
		dayVoteFail = ChatColor.translateAlternateColorCodes('&', config.getString("dayVote.voteFail"));
		dayVoteSuccess = ChatColor.translateAlternateColorCodes('&', config.getString("dayVote.voteSuccess"));
		dayVoteToEarly = ChatColor.translateAlternateColorCodes('&', config.getString("dayVote.toEarly"));
		dayVoteToLate = ChatColor.translateAlternateColorCodes('&', config.getString("dayVote.toLate"));
		
		nightVoteBroadcast = config.getStringList("nightVote.broadcast");
		nightVoteFirst = ChatColor.translateAlternateColorCodes('&', config.getString("nightVote.first"));
		nightVoteSecond = ChatColor.translateAlternateColorCodes('&', config.getString("nightVote.second"));
		nightVoteThird = ChatColor.translateAlternateColorCodes('&', config.getString("nightVote.third"));
		nightVoteLast = ChatColor.translateAlternateColorCodes('&', config.getString("nightVote.last"));
		nightVoteFail = ChatColor.translateAlternateColorCodes('&', config.getString("nightVote.voteFail"));
		nightVoteSuccess = ChatColor.translateAlternateColorCodes('&', config.getString("nightVote.voteSuccess"));
		nightVoteToEarly = ChatColor.translateAlternateColorCodes('&', config.getString("nightVote.toEarly"));
		nightVoteToLate = ChatColor.translateAlternateColorCodes('&', config.getString("nightVote.toLate"));
		
		worldNotAllowed = ChatColor.translateAlternateColorCodes('&', config.getString("worldNotAllowed"));
		noPermission = ChatColor.translateAlternateColorCodes('&', config.getString("noPermission"));
		voteSuccess = ChatColor.translateAlternateColorCodes('&', config.getString("voteSuccess"));
		voteFail = ChatColor.translateAlternateColorCodes('&', config.getString("voteFail"));
		voteEndSuccess = ChatColor.translateAlternateColorCodes('&', config.getString("voteEndSuccess"));
		voteEndFail = ChatColor.translateAlternateColorCodes('&', config.getString("voteEndFail"));
		
	}
	
	/**
	 * With override false this writes only when the language file does not exist yet, so edits in
	 * an existing file survive.
	 */
	public static void setDefaults(boolean override) {
		
		if(!configFile.exists() || override) {

			config.set("prefix", "&7[&b&lTimeVote&7]&f ");
			config.set("pluginEnable", "Plugin successfully enabled!");
			config.set("pluginDisable", "Plugin successfully disabled!");
			
			config.set("worldNotAllowed", "&cTimeVote is disabled in this world");
			config.set("noPermission", "&cYou do not have permission to do that!");
			config.set("voteSuccess", "&aYou have successfully voted!");
			config.set("voteFail", "&cYou have already voted!");
			config.set("voteEndSuccess", "&aVote successfull!");
			config.set("voteEndFail", "&cVote failed!");
			
			// Dotted keys become nested sections, so the file gets a dayVote block holding
			// broadcast, first, second and the rest.
			String[] dayMessages = {"&e<name> &awants daylight!", "&a50% of the players must agree! &eVote now! /tv day"};
			config.set("dayVote.broadcast", Arrays.asList(dayMessages));
			config.set("dayVote.first", "&e<time> seconds remaining!");
			config.set("dayVote.second", "&e<time> seconds remaining!");
	        config.set("dayVote.third", "&e<time> seconds remaining!");
	        config.set("dayVote.last", "&e<time> seconds remaining!");
	        config.set("dayVote.toEarly", "&cWait until the sun is going down!");
	        config.set("dayVote.toLate", "&cThe sun is already rising!");
	        
	        config.set("dayVote.voteSuccess", "&e<percent>% &aof the players voted for daylight!");
	        config.set("dayVote.voteFail", "&aOnly &e<percent>% &aof the players voted for daylight!");
			
			String[] nightMessages = {"&e<name> &awants to fight some Zombies!", "&a50% of the players must agree! &eVote now! /tv night"};
			config.set("nightVote.broadcast", Arrays.asList(nightMessages));
			config.set("nightVote.first", "&e<time> seconds remaining!");
			config.set("nightVote.second", "&e<time> seconds remaining!");
	        config.set("nightVote.third", "&e<time> seconds remaining!");
	        config.set("nightVote.last", "&e<time> seconds remaining!");
	        config.set("nightVote.toEarly", "&cIt is already night!");
	        config.set("nightVote.toLate", "&cIt it already getting dark!");
	        
	        config.set("nightVote.voteSuccess", "&e<percent>% &aof the players voted for nighttime!");
	        config.set("nightVote.voteFail", "&cOnly &e<percent>% &cof the players voted for nighttime!");
			
			// Only the keys set above are overwritten; other keys already in config remain and are
			// saved with them.
			save();
			
		}
		
	}
	
	/**
	 * Forces every default back into the file, replacing edited texts.
	 */
	public static void reset() {
		
		setDefaults(true);
	}

}

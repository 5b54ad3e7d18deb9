/*
 * Runs a night-time vote that lets players skip to day, with optional Vault charges for starting a
 * vote or joining one. On enable, setupEconomy looks up a Vault economy provider, and then
 * loadConfig reads every message, timing and cost from the config into fields. The first player to
 * run the command during the night opens a vote. That sets firstVote and schedules two reminder
 * broadcasts and a final tally, each delayed in server ticks. Later voters are only added to
 * votedPlayers, the list of display names that every method reads. The tally sets day if at least
 * half of the online players voted, then clears the list and resets firstVote.
 */
package me.jalleza.main;

import java.util.ArrayList;
import java.util.Collection;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class DayVoteMain extends JavaPlugin
{
	private Vault vault;
	/**
	 * Stays null unless setupEconomy finds a registered Economy provider; every charge checks this
	 * together with eco.
	 */
	private Economy economy = null;
	
	String dayVotePrefix = "[DayVote] ";
	String firstBc = "";
	String secondBc = "";
	String thirdBc = "";
	String voteOne = "";
	String voteTwo = "";
	String day = "";
	String night = "";
	String voteSummary = "";
	String voteSuccess = "";
	String alreadyVoted = "";
	String morning = "";
	String evening = "";
	String noPerm = "";
	String voteCreateMsg = "";
	String voteMsg = "";
	String noMoney = "";
	
	/**
	 * These are seconds from the config; they are multiplied by 20 to get scheduler ticks, so 60
	 * becomes 1200 ticks.
	 */
	long voteDuration;
	long firstReminder;
	long secondReminder;
	
	boolean sounds = true;
	boolean weather = true;
	double voteCreateCost = 0;
	double voteCost = 0;
	boolean eco;
	
	/**
	 * Holds display names rather than player objects, so duplicate checks and counts compare
	 * names.
	 */
	ArrayList<String> votedPlayers; // Hold our list when we create it
    public DayVoteMain() 
    {
    	votedPlayers = new ArrayList<String>(); // Initialize new list
    }
    /**
     * True while a vote is running; the final scheduled task sets it back to false so the next
     * command opens a new vote.
     */
    boolean firstVote = false;
	@Override
	public void onEnable()
	{
		this.saveDefaultConfig(); // Save the config if doesn't exists
		Bukkit.getConsoleSender().sendMessage(dayVotePrefix + "Loading configuration...");
		// Must run before loadConfig, because loadConfig reads the economy field to decide whether
		// to load the prices and Vault messages.
		setupEconomy();
		this.loadConfig(); // Load the config
		Bukkit.getConsoleSender().sendMessage(dayVotePrefix + ChatColor.GREEN + "Plugin enabled!");
	}
	
	@Override
	public void onDisable()
	{
		Bukkit.getConsoleSender().sendMessage(dayVotePrefix + ChatColor.GREEN + "Plugin disabled!");
	}
	
	public void loadConfig()
	{
		
		dayVotePrefix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("prefix"));
		voteDuration = this.getConfig().getLong("voteDuration");
		firstReminder = this.getConfig().getLong("firstReminder");
		secondReminder = this.getConfig().getLong("secondReminder");
		
		firstBc = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("firstBc").replace("<time>", "" + voteDuration));
		// The reminder shows the time left when it fires; for example, voteDuration 60 and
		// firstReminder 20 put "40" in place of <time>.
		secondBc = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("secondBc").replace("<time>", "" + (voteDuration - firstReminder))); // Calculates the correct time for the first message
		thirdBc = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("thirdBc").replace("<time>", "" + (voteDuration - secondReminder))); // Calculates the correct time for the second message
		voteTwo = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("voteTwo"));
		day = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("day"));
		night = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("night"));
		// At enable time the list is empty, so <voted> becomes 0; the summary is rebuilt with live
		// counts when the vote ends.
		final String votedCountString = "" + votedCount();
		final String onlineString = "" + onlinePlayers();
		final String percentage = "" + votedPercentage();
		voteSummary = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("voteSummary").replace("<voted>", votedCountString).replace("<online>", onlineString).replace("<percent>", percentage));
		
		voteSuccess = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("voteSuccess"));
		alreadyVoted = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("alreadyVoted"));
		
		morning = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("morning"));
		evening = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("evening"));
		noPerm = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("noPermission"));
		sounds = this.getConfig().getBoolean("soundsEnabled");
		eco = this.getConfig().getBoolean("enableVault");
		weather = this.getConfig().getBoolean("clearWeatherOnSuccess");
		// With no economy provider, the cost fields stay 0 and the Vault messages stay empty;
		// every charge is also guarded by the economy null check.
		if(economy == null)
		{
			getConfig().set("enableVault", false);
		} else {
			if(eco == true)
			{
				voteCreateCost = this.getConfig().getDouble("voteCreateCost");
				voteCost = this.getConfig().getDouble("voteCost");
				// Prices are put into the text as a double, so a cost of 5 appears as "5.0",
				// followed by the provider's plural currency name.
				voteCreateMsg = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("voteCreateMsg").replace("<price>", voteCreateCost + "").replace("<currency>", economy.currencyNamePlural()));
				voteMsg = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("voteMsg").replace("<price>", voteCost + "").replace("<currency>", economy.currencyNamePlural()));
				noMoney = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("noMoney"));
				this.getLogger().info("Vault features enabled!");
			} else {
				this.getLogger().info("Vault features disabled! Activate in config file if you have an econonmy plugin installed!");
			}
		}
	}
	private void setupEconomy()
	{
		vault = (Vault) getServer().getPluginManager().getPlugin("Vault");
		if (vault != null) 
		{
			// Vault being present is not enough; an economy plugin must also have registered a
			// provider, otherwise economy stays null.
			RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
			if (rsp != null)
			{
				economy = rsp.getProvider();
				this.getLogger().info("Economy plugin detected!");
			} else if(rsp == null)
			{
				this.getConfig().set("enableVault", false);
				this.getLogger().info("No economy plugin detected!");
				this.getLogger().info("Economy features disabled!");
			}
		}	else {
			this.getConfig().set("enableVault", false);
			this.getLogger().info("Vault is not available! Economy features disabled!");
		}
	}
	/**
	 * Returns true when the name was added and false when it was already in the list, so a player
	 * is never counted twice.
	 */
	public boolean addEntry(Player p) // Add a player to the list
	{
		if(votedCount() >= 0)
		{
			if(!searchEntry(p))
			{
				String playerName = p.getDisplayName();
				votedPlayers.add(playerName);
				return true;
			}
			return false;
		}
		return true;
	}
	public void clearList()
	{
		votedPlayers.clear();
	}
	public boolean searchEntry(Player p) // Check if a player is part of the list
	{
		String playerName = p.getDisplayName();
		boolean foundEntry = false;
		
		// Stops at the first name equal to the player's current display name; an empty list
		// returns false at once.
		for(int index = 0; index < votedPlayers.size() && foundEntry != true; index++)
		{
			String name = votedPlayers.get(index);
			if(name.equals(playerName))
			{
				foundEntry = true;
				return true;
			}
		}
		if(foundEntry != true)
		{
			return false;
		}
		return foundEntry;
	}
	public int votedCount() // How much players voted
	{
		return votedPlayers.size();
	}
	public int votedPercentage()
	{
		double online = onlinePlayers();
		double voted = votedCount();
		double percentage = 0;
		// With nobody online, 0/0 gives NaN, Math.round turns it into 0, and the vote fails.
		// Example: 1 voter out of 3 gives 33.33, which rounds to 33.
		percentage = (voted / online);
		percentage = percentage * 100;
		percentage = Math.round(percentage);
		return (int)percentage;
	}
	/**
	 * Counts by walking the online collection, so the result equals its size at the moment of the
	 * call.
	 */
	public int onlinePlayers()
	{
		int playerOnline = 0;
		final Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
		for(Player player : onlinePlayers) // Count how much players are on the server
		{
			playerOnline = playerOnline + 1;
		}
		return playerOnline;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(sender instanceof Player) // Check if the executor is a player
		{
			Player p = (Player)sender;
			final String pName = p.getDisplayName();
			final World pWorld = p.getWorld();
			if (label.equalsIgnoreCase("dayvote") || label.equalsIgnoreCase("dv"))// Check for the right command
			{
				if(p.hasPermission("dayvote.use")) // Check if the player has the needed permission to execute the command
				{
					// Vote window in world ticks: 12500 up to 22999. Times from 23000 fall to the
					// morning branch, and earlier times fall to the evening branch.
					if((pWorld.getTime() >= 12500) && pWorld.getTime() < 23000) // Check if we are during the night
					{
						if(searchEntry(p)) // search if the player is already in our list
						{
							p.sendMessage(dayVotePrefix + alreadyVoted);
							return true;
						}
						// Only the first voter of a night takes this branch; it charges the
						// creation cost, broadcasts the vote and schedules the whole timeline.
						if(!firstVote)
						{
							
							// Rebuilt on each new vote because it embeds the starting player's
							// display name.
							voteOne = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("voteOne").replace("<name>", pName));
							if(economy != null && eco == true)
							{
								// If the balance is too low, the method returns before the player
								// is added or any task is scheduled, so no vote starts.
								if(economy.getBalance(p) >= voteCreateCost)
								{
									economy.withdrawPlayer(p, voteCreateCost);
									Bukkit.broadcastMessage(dayVotePrefix + voteOne);
									Bukkit.broadcastMessage(dayVotePrefix + voteTwo);
									Bukkit.broadcastMessage(dayVotePrefix + firstBc);
									p.sendMessage(dayVotePrefix + voteSuccess);
									p.sendMessage(dayVotePrefix + voteCreateMsg);
								} else
								{
									p.sendMessage(dayVotePrefix + noMoney);
									return true;
								}
							} else {
								Bukkit.broadcastMessage(dayVotePrefix + voteOne);
								Bukkit.broadcastMessage(dayVotePrefix + voteTwo);
								Bukkit.broadcastMessage(dayVotePrefix + firstBc); // If the vote was created, sent this message
								p.sendMessage(dayVotePrefix + voteSuccess); // Send the vote creator a message
							}
							addEntry(p); // Add the player to the list
							final Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
							if(sounds)
							{
								for(Player player : onlinePlayers)
								{
									player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 2, 3); // Play a sound for all players
								}
							}
							// Set before the tasks are scheduled, so any command that runs before
							// the tally takes the join path instead.
							firstVote = true;
							// The delays are measured from this moment, so with firstReminder 20
							// this broadcast comes 400 ticks after the vote opens.
							Bukkit.getScheduler().runTaskLater(this, new Runnable()
							{
								public void run()
								{
									Bukkit.broadcastMessage(dayVotePrefix + secondBc);
								}
							}, 20*firstReminder); 
							Bukkit.getScheduler().runTaskLater(this, new Runnable()
							{
								public void run()
								{
									Bukkit.broadcastMessage(dayVotePrefix + thirdBc);
								}
							}, 20*secondReminder); 
							// Runs once voteDuration has passed. It reuses the world of the player
							// who opened the vote, so only that world's time is changed.
							Bukkit.getScheduler().runTaskLater(this, new Runnable()
							{
								public void run()
								{
									final String votedCountString = "" + votedCount();
									final String onlineString = "" + onlinePlayers();
									final String percentage = "" + votedPercentage();
									voteSummary = ChatColor.translateAlternateColorCodes('&', getConfig().getString("voteSummary").replace("<voted>", votedCountString).replace("<online>", onlineString).replace("<percent>", percentage));
									
									// Example: 3 voters with 5 online gives 60, so the vote
									// passes; 2 of 5 gives 40, so it fails. Exactly 50 passes.
									if(votedPercentage() >= 50) // Check if at least 50% of the players approved
									{
										Bukkit.broadcastMessage(dayVotePrefix + day); // Send a succes message
										Bukkit.broadcastMessage(dayVotePrefix + voteSummary);
										// Time 1000 lies below 12500, so the next command in this
										// world gets the evening reply until night comes again.
										pWorld.setTime(1000); // Set the day 
										if(weather)
										{
											// Sent as the console, so the server's own weather
											// command runs with console permissions.
											getServer().dispatchCommand(getServer().getConsoleSender(), "weather clear");
										}
										firstVote = false;
										if(sounds)
										{
											final Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
											for(Player player : onlinePlayers)
											{
												player.playSound(player.getLocation(), Sound.ENTITY_CHICKEN_DEATH, 1, 1); // Play a sound for all players
											}
										}
									} else 
									{
										Bukkit.broadcastMessage(dayVotePrefix + night);
										Bukkit.broadcastMessage(dayVotePrefix + voteSummary);
										firstVote = false;
										if(sounds)
										{
											final Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
											for(Player player : onlinePlayers)
											{
												player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_AMBIENT, 1, 1); // Play a sound for all players
											}
										}
									}
									// Runs on both outcomes, so each vote starts with an empty
									// list.
									clearList();
								}
							}, 20*voteDuration);
							return true;
						} 
						
						// Joining an open vote charges voteCost, which is separate from the
						// creation cost paid by the first voter.
						if(economy != null && eco == true)
						{
							if(economy.getBalance(p) >= voteCost)
							{	
								economy.withdrawPlayer(p, voteCost);
								p.sendMessage(dayVotePrefix + voteSuccess);
								p.sendMessage(dayVotePrefix + voteMsg);
							} else 
							{
								p.sendMessage(dayVotePrefix + noMoney);
								return true;
							}
						} else
						{
							p.sendMessage(dayVotePrefix + voteSuccess); // Send the player a message success
						}
						// Reached only after the searchEntry check above, so the add always
						// succeeds here.
						addEntry(p);
						
					} else 
					{
						// The night check failed, so a time of 23000 or more counts as morning and
						// anything below 12500 counts as evening.
						if(pWorld.getTime() >= 23000) // During sunrise
						{
							p.sendMessage(dayVotePrefix + morning);
							return true;
						} else {
							p.sendMessage(dayVotePrefix + evening); // During the day
							return true;
						}
					}
				} else
				{
					p.sendMessage(dayVotePrefix + noPerm ); // No permission
					return true;
				}	
			}
			// Returns true for every path, so Bukkit never shows the command's usage text to the
			// sender.
			return true;
		} else {
			// Console senders have no world or balance, so the command refuses them.
			Bukkit.getConsoleSender().sendMessage(dayVotePrefix + ChatColor.RED + "Sorry, but you can't run this command in console!");
			return true;
		}
	}
}

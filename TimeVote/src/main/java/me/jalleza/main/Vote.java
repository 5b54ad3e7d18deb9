/*
 * Runs one vote at a time for day or night, with state kept in static fields that every method
 * reads: the voter name list, the ongoing flag and the type string. start records the starter's
 * vote, broadcasts the opening lines and schedules three reminder tasks plus a final task, all
 * timed in seconds from the start. Later votes go through vote, which adds each display name once.
 * The final task clears the flag, computes the percentage of the world's current players who voted
 * and announces the outcome. At 50 or more it runs the configured console command once and sets
 * the world time.
 */
package me.jalleza.main;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.jalleza.main.configuration.Language;
import me.jalleza.main.configuration.pluginConfig;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Vote {

	Logger logger = Bukkit.getServer().getLogger();

	/**
	 * Holds display names, so a player counts as voted by name. Only the final scheduled task
	 * empties it.
	 */
	private static List<String> voter = new ArrayList<String>();

	/**
	 * Every scheduled task reads this when it fires, so a later setType changes what an already
	 * scheduled vote announces and does.
	 */
	public static String type;

	static boolean onGoing = false;

	/**
	 * Per-instance guard for execute. start creates one Vote per vote, so the configured command
	 * is dispatched only on the first call.
	 */
	int executed = 0;

	@SuppressWarnings("deprecation")
	public static boolean start(final Player p) {

		pluginConfig.getPluginConfig();

		// The starter is counted as the first vote before anything is announced.
		add(p);
		onGoing = true;
		final World world = p.getWorld();

		String line;

		for (Player player : world.getPlayers()) {

			if (type.equalsIgnoreCase("day")) {

				for (String s : Language.dayVoteBroadcast) {

					line = ChatColor.translateAlternateColorCodes('&', s).replace("<name>", p.getDisplayName());

					player.sendMessage(Language.prefix + line);
				}

				player.sendMessage(
						ChatColor.translateAlternateColorCodes('&', Language.prefix + Language.dayVoteFirst).replace(
								"<time>", String.valueOf(pluginConfig.end)));
			}

			if (type == "night") {

				for (String s : Language.nightVoteBroadcast) {

					line = ChatColor.translateAlternateColorCodes('&', s).replace("<name>", p.getDisplayName());

					player.sendMessage(Language.prefix + line);
				}

				player.sendMessage(ChatColor
						.translateAlternateColorCodes('&', Language.prefix + Language.nightVoteFirst).replace("<time>",
								String.valueOf(pluginConfig.end)));
			}
		}

		final TimeVoteMain plugin = TimeVoteMain.getPlugin(TimeVoteMain.class);
		final Vote vote = new Vote();

		// Delays are seconds times 20 ticks. With firstTime 10 and end 60, this task fires after
		// 200 ticks and reports 50 seconds left.
		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

			@Override
			public void run() {

				for (Player player : world.getPlayers()) {

					if (type == "day")
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								Language.prefix + Language.dayVoteSecond).replace("<time>",
										String.valueOf(pluginConfig.end - pluginConfig.firstTime)));

					if (type == "night")
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								Language.prefix + Language.nightVoteSecond).replace("<time>",
										String.valueOf(pluginConfig.end - pluginConfig.firstTime)));
				}
			}
		}, pluginConfig.firstTime * 20L);

		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

			@Override
			public void run() {

				for (Player player : world.getPlayers()) {

					if (type == "day")
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								Language.prefix + Language.dayVoteThird).replace("<time>",
										String.valueOf(pluginConfig.end - pluginConfig.secondTime)));

					if (type == "night")
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								Language.prefix + Language.nightVoteThird).replace("<time>",
										String.valueOf(pluginConfig.end - pluginConfig.secondTime)));
				}
			}
		}, pluginConfig.secondTime * 20L);

		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

			@Override
			public void run() {

				for (Player player : world.getPlayers()) {

					if (type == "day")
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								Language.prefix + Language.dayVoteLast).replace("<time>",
										String.valueOf(pluginConfig.end - pluginConfig.thirdTime)));

					if (type == "night")
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								Language.prefix + Language.nightVoteLast).replace("<time>",
										String.valueOf(pluginConfig.end - pluginConfig.thirdTime)));
				}
			}
		}, pluginConfig.thirdTime * 20L);

		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

			@Override
			public void run() {

				// Clears the flag before counting, so a new start can begin; the voter list is
				// only emptied after the messages.
				end();

				double result = getVoteResult(world);

				for (Player player : world.getPlayers()) {

					if (result >= 50) {

						if (type == "day") {
							player.sendMessage(ChatColor
									.translateAlternateColorCodes('&', Language.prefix + Language.voteEndSuccess));

							player.sendMessage(ChatColor
									.translateAlternateColorCodes('&', Language.prefix + Language.dayVoteSuccess)
									.replace("<percent>", String.valueOf(result)));

							// execute runs once per player in this loop, but its executed counter
							// lets only the first call dispatch the command. setTime is repeated
							// with the same value.
							vote.execute();

							// 1000 is early morning on the world clock; the night branch uses
							// 13000.
							world.setTime(1000);
						}

						if (type == "night") {
							player.sendMessage(ChatColor
									.translateAlternateColorCodes('&', Language.prefix + Language.voteEndSuccess));
							player.sendMessage(ChatColor
									.translateAlternateColorCodes('&', Language.prefix + Language.nightVoteSuccess)
									.replace("<percent>", String.valueOf(result)));

							vote.execute();

							world.setTime(13000);
						}
					} else if (result < 50) {

						if (type == "day") {
							player.sendMessage(ChatColor
									.translateAlternateColorCodes('&', Language.prefix + Language.voteEndFail));
							player.sendMessage(ChatColor
									.translateAlternateColorCodes('&', Language.prefix + Language.dayVoteFail)
									.replace("<percent>", String.valueOf(result)));
						}

						if (type == "night") {
							player.sendMessage(ChatColor
									.translateAlternateColorCodes('&', Language.prefix + Language.voteEndFail));
							player.sendMessage(ChatColor
									.translateAlternateColorCodes('&', Language.prefix + Language.nightVoteFail)
									.replace("<percent>", String.valueOf(result)));
						}
					}
				}
				// Emptied after all the messages, so the next vote starts with no names.
				voter.clear();
			}
		}, pluginConfig.end * 20L);

		return true;
	}

	// ####################################################################################################################################################

	// COMMANDS
	public static boolean vote(Player p) {

		// add returns false for a name already listed, so a second vote from the same player gets
		// voteFail and counts nothing.
		if (add(p)) {

			p.sendMessage(Language.prefix + Language.voteSuccess);

		} else {

			p.sendMessage(Language.prefix + Language.voteFail);
			return false;
		}

		return true;
	}

	public static void end() {

		// Only clears the flag; the voter list and any pending tasks are left as they are.
		onGoing = false;
	}

	// ####################################################################################################################################################

	// GETTERS & SETTERS & COUNTS

	public static boolean isVote() {

		return onGoing;
	}

	public static boolean add(Player p) {

		if (!checkVote(p)) {
			voter.add(p.getDisplayName());
			return true;
		}

		return false;
	}

	public static boolean checkVote(Player p) {

		String player = p.getDisplayName();
		if (voter.contains(player))
			return true;
		return false;
	}

	public static int voteCount(World world) {

		int voted = 0;
		// Counts only players now in the world whose name is listed, so votes from players who
		// have left are ignored.
		for (Player player : world.getPlayers())
			if (checkVote(player))
				voted++;
		System.out.println("VoteCount: " + voted);
		return voted;
	}

	public static int playerCount(World world) {

		int online = world.getPlayers().size();
		System.out.println("PlayerCount: " + online);
		return online;
	}

	/**
	 * Gives the percentage of the world's current players who voted, rounded to a whole number: 3
	 * of 4 gives 0.75, then 75.0. With no players the double division is 0/0, giving NaN, which
	 * matches neither the >= 50 branch nor the < 50 branch.
	 */
	public static double getVoteResult(World world) {

		double online = playerCount(world);
		double voted = voteCount(world);

		double result = 0;

		result = (voted / online);

		result = result * 100;

		result = Math.round(result);

		return result;
	}

	// ####################################################################################################################################################
	// NIGHT & DAY
	public static void setType(String data) {

		type = data;
	}

	public void execute() {

		// Only the first call dispatches; executed then becomes 10, so later calls on this
		// instance skip both branches. The command runs as the console through
		// TimeVoteMain.Server.
		if ((type == "day") && (executed == 0) && (pluginConfig.commandDayEnabled)) {

			TimeVoteMain.Server.dispatchCommand(TimeVoteMain.Server.getConsoleSender(), pluginConfig.dayCmd);
		}

		if ((type == "night") && (executed == 0) && (pluginConfig.commandNightEnabled)) {

			TimeVoteMain.Server.dispatchCommand(TimeVoteMain.Server.getConsoleSender(), pluginConfig.nightCmd);
		}

		executed += 10;
	}
}

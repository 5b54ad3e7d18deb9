/*
 * Handles the timevote command, also under the label tv. With no arguments it shows the plugin
 * name and author, and with one argument it runs info, reset, day or night. The day and night
 * paths check that the sender is a player, has the matching permission and is in an allowed world.
 * They then test the world time before starting a vote or adding the player's vote to the running
 * one. reset works only from the console and reloads the configuration and messages after
 * resetting them.
 */
package me.jalleza.main.commands;

import java.util.logging.Logger;

import me.jalleza.main.TimeVoteMain;
import me.jalleza.main.Vote;
import me.jalleza.main.configuration.Language;
import me.jalleza.main.configuration.pluginConfig;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TimeVote implements CommandExecutor {

	public Logger logger = TimeVoteMain.getProvidingPlugin(this.getClass()).getLogger();

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Other labels and more than one argument fall through to the final return true, so no
		// usage message is shown.
		if (label.equalsIgnoreCase("timevote") || label.equalsIgnoreCase("tv")) {

			if (args.length == 0) {

				if (sender instanceof Player) {

					Player p = (Player) sender;
					p.sendMessage(
							Language.prefix + TimeVoteMain.getProvidingPlugin(this.getClass()).getDescription().getFullName());
					// Reads the first author from the plugin description, which needs at least one
					// author listed.
					p.sendMessage(Language.prefix + "Author: " + TimeVoteMain.getProvidingPlugin(this.getClass()).getDescription().getAuthors().get(0));

					return true;
				} else {

					logger.info("Author: ExampleDev");
					return true;
				}
			} else if (args.length == 1) {

				if (args[0].equalsIgnoreCase("info")) {

					if (sender instanceof Player) {

						Player p = (Player) sender;

						// A console sender, or a player without timevote.info, gets no reply and
						// reaches the final return true.
						if (p.hasPermission("timevote.info")) {

							boolean worldAllowed = TimeVoteMain.worldAllowed(p.getWorld());

							if (worldAllowed) {
								p.sendMessage(Language.prefix + "§aTimeVote is enabled in this world!");
							} else {
								p.sendMessage(Language.prefix + "§cTimeVote is not enabled in this world!");
							}

							return true;
						}
					}
				} else if (args[0].equalsIgnoreCase("reset")) {

					if (sender instanceof Player) {

						Player p = (Player) sender;

						p.sendMessage(Language.prefix + ChatColor.RED + "This command needs to be executed from console!");

					} else {

						pluginConfig.reset();
						Language.reset();

						pluginConfig.getPluginConfig();
						Language.getLanguage();
						
						logger.info("Configuration has been reset!");
					}
				} else if (args[0].equalsIgnoreCase("day")) {

					if (sender instanceof Player) {

						Player p = (Player) sender;

						World world = p.getWorld();

						if (p.hasPermission("timevote.vote.day")) {

							if (TimeVoteMain.worldAllowed(world)) {

								// Day votes are accepted from 12500 up to 22999 ticks. At 18000 a
								// vote starts or is joined; at 6000 the too-early message is sent.
								if (world.getTime() >= 12500 && world.getTime() < 23000) {

									// This runs before the ongoing check, so joining a running
									// vote also rewrites the shared type read by its scheduled
									// tasks.
									Vote.setType("day");

									if (!Vote.isVote()) {

										Vote.start(p);
									} else {

										Vote.vote(p);
									}

									return true;

								} else if (world.getTime() < 12500) {

									p.sendMessage(Language.dayVoteToEarly);
									return true;

								} else if (world.getTime() >= 23000) {

									p.sendMessage(Language.dayVoteToLate);
									return true;
								}

								return false;

							} else {

								p.sendMessage(Language.prefix + Language.worldNotAllowed);
								return true;
							}

						} else {

							p.sendMessage(Language.noPermission);
							return true;
						}

					} else {

						logger.info("This command can't be executed from console!");
						return true;
					}

				} else if (args[0].equalsIgnoreCase("night")) {

					if (sender instanceof Player) {

						Player p = (Player) sender;

						World world = p.getWorld();

						if (p.hasPermission("timevote.vote.night")) {

							if (TimeVoteMain.worldAllowed(world)) {

								// Within 12000 to 22999 the inner time < 23000 test always holds,
								// so the too-early message is sent. Below 12000, or from 23000 on,
								// the else branch starts or joins a night vote.
								if (world.getTime() >= 12000 && world.getTime() < 23000) {

									if (world.getTime() < 23000) {

										p.sendMessage(Language.nightVoteToEarly);

										return true;
									} else if (world.getTime() >= 12000) {

										p.sendMessage(Language.nightVoteToLate);

										return true;
									}

									return false;
								} else {

									Vote.setType("night");

									if (!Vote.isVote()) {

										Vote.start(p);
									} else {

										Vote.vote(p);
									}
									return true;
								}

							} else {

								p.sendMessage(Language.prefix + Language.worldNotAllowed);
								return true;
							}

						} else {

							p.sendMessage(Language.noPermission);
							return true;
						}
					} else {

						logger.info("This command can't be executed from console!");
						return true;
					}
				} else {

					// Returning false makes Bukkit show the command's usage.
					return false;
				}
			}
		}

		return true;
	}

}

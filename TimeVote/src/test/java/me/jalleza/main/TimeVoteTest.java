/*
 * Runs the TimeVote plug-in end to end on a fresh Server each run, feeding it console lines and
 * returning the printed text without colour codes. linesOf then picks out the lines each test
 * compares. The plugins/TimeVote folder holds config.yml and the language files and survives
 * between runs within one test. A first run can therefore write the defaults for edit to change,
 * while clean deletes the whole folder before every test.
 */
package me.jalleza.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs TimeVote on the stand-in server, a new server and class loader for each run, as a server owner would. */
class TimeVoteTest {

	static final Path FOLDER = Paths.get("plugins/TimeVote");

	@BeforeEach
	void clean() throws IOException {
		// Files.walk lists a folder before its contents. The reverse order deletes files first, so
		// each folder is empty when its turn comes, since File.delete leaves a non-empty folder in
		// place.
		if (Files.exists(FOLDER)) {
			try (Stream<Path> files = Files.walk(FOLDER)) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	/** Starts the server with TimeVote, feeds it the console lines and stops it; what it printed, without colours. */
	static String run(String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Server server = new Server(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		server.start(new File(System.getProperty("basedir"), "target/classes"));
		for (String line : lines) {
			server.console(line);
		}
		server.stop();
		return bytes.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
	}

	/** The printed lines that start with one of the prefixes, in order. */
	static List<String> linesOf(String output, String... prefixes) {
		return Arrays.stream(output.split("\\R")).filter(line -> Arrays.stream(prefixes).anyMatch(line::startsWith))
				.collect(Collectors.toList());
	}

	static void edit(String file, String from, String to) throws IOException {
		Path path = FOLDER.resolve(file);
		String text = Files.readString(path);
		// Fails loudly if the written default no longer holds the text, rather than editing
		// nothing.
		assertTrue(text.contains(from), text);
		Files.writeString(path, text.replace(from, to));
	}

	@Test
	void enableWritesDefaultsAndRestartReadsChangedFiles() throws Exception {
		// An empty run just enables and disables, which writes config.yml and lang_EN.yml with
		// their defaults.
		String output = run();
		assertTrue(output.contains("[INFO] [TimeVote] Plugin successfully enabled!"), output);
		assertTrue(output.contains("[INFO] [TimeVote] Plugin successfully disabled!"), output);
		String config = Files.readString(FOLDER.resolve("config.yml"));
		assertTrue(config.contains("languageFile: lang_EN.yml\nallowedWorlds:\n- world\n- world2\n- world3\n"), config);
		// The four times drive the countdown: with end 60, lines go out at 60, 60-20=40, 60-40=20
		// and 60-55=5 seconds remaining.
		assertTrue(config.contains("firstTime: 20.0\n  secondTime: 40.0\n  thirdTime: 55.0\n  end: 60.0"), config);
		assertTrue(config.contains("commandNight:\n  enabled: false\n  command: say Good night!"), config);

		// Pointing languageFile at a copy of lang_EN.yml with one line changed proves the named
		// file is read; end 30 shows up as the first countdown line.
		edit("config.yml", "languageFile: lang_EN.yml", "languageFile: lang_DE.yml");
		edit("config.yml", "end: 60.0", "end: 30.0");
		Files.writeString(FOLDER.resolve("lang_DE.yml"), Files.readString(FOLDER.resolve("lang_EN.yml"))
				.replace("Plugin successfully enabled!", "Plugin erfolgreich aktiviert!"));
		output = run("join alice world *", "time world 13000", "alice: tv day");
		assertTrue(output.contains("[INFO] [TimeVote] Plugin erfolgreich aktiviert!"), output);
		assertTrue(output.contains("[alice] [TimeVote] 30 seconds remaining!"), output);
	}

	@Test
	void tvShowsPluginAndAuthor() throws Exception {
		// No permission is needed. timevote and its alias tv give the same reply, as messages to
		// the player and as log lines to the console.
		String output = run("join alice world", "alice: timevote", "tv");
		assertEquals(List.of("[alice] [TimeVote] TimeVote v1.0", "[alice] [TimeVote] Author: ExampleDev"),
				linesOf(output, "[alice]"));
		assertTrue(output.contains("[INFO] [TimeVote] Author: ExampleDev"), output);
	}

	@Test
	void infoTellsWhetherTheWorldIsAllowed() throws Exception {
		// world is in the default allowedWorlds list and nether is not.
		String output = run("join alice world timevote.info", "join dave nether timevote.info", "alice: tv info",
				"dave: tv info");
		assertEquals(List.of("[alice] [TimeVote] TimeVote is enabled in this world!"), linesOf(output, "[alice]"));
		assertEquals(List.of("[dave] [TimeVote] TimeVote is not enabled in this world!"), linesOf(output, "[dave]"));
	}

	@Test
	void resetFromConsoleRestoresDefaults() throws Exception {
		run();
		edit("config.yml", "end: 60.0", "end: 30.0");
		edit("lang_EN.yml", "dayVote:\n  broadcast:\n  - '&e<name> &awants daylight!'", "dayVote:\n  broadcast:\n  - Tag!");
		// The edits change end and one broadcast line. A player's reset is refused, but the
		// console's works, and the vote that follows shows the default broadcast and 60 seconds
		// again, while config.yml on disk holds end: 60.0.
		String output = run("join alice world *", "time world 13000", "alice: tv reset", "tv reset", "alice: tv day");
		assertTrue(output.contains("[alice] [TimeVote] This command needs to be executed from console!"), output);
		assertTrue(output.contains("[INFO] [TimeVote] Configuration has been reset!"), output);
		assertTrue(output.contains("[alice] [TimeVote] alice wants daylight!"), output);
		assertTrue(output.contains("[alice] [TimeVote] 60 seconds remaining!"), output);
		assertTrue(Files.readString(FOLDER.resolve("config.yml")).contains("end: 60.0"));
	}

	@Test
	void dayVoteSucceedsWithHalfTheWorldAndFailsWithLess() throws Exception {
		run();
		// Edits survive into the second run below, so commandDay is still on there; the absent
		// /say then comes from the failed vote, not from the setting.
		edit("config.yml", "commandDay:\n  enabled: false", "commandDay:\n  enabled: true");
		// Four players are in world, and alice and bob vote. dave is in the nether with every
		// permission and receives nothing, so votes and messages stay within one world.
		String output = run("join alice world timevote.vote.day", "join bob world timevote.vote.day",
				"join carol world", "join erin world", "join dave nether *", "time world 13000", "alice: tv day", "bob: tv day",
				"bob: tv day", "wait 20", "time world", "wait 20", "time world", "wait 15", "time world", "wait 5",
				"time world");
		// Waits of 20, 20, 15 and 5 seconds line up with the countdown at 40, 20 and 5 and with
		// the end. 2 of 4 is 50%, which is enough, and the time jumps from 13000 to 1000.
		assertEquals(List.of("world time: 13000", "[carol] [TimeVote] alice wants daylight!",
				"[carol] [TimeVote] 50% of the players must agree! Vote now! /tv day",
				"[carol] [TimeVote] 60 seconds remaining!", "[carol] [TimeVote] 40 seconds remaining!",
				"world time: 13000",
				"[carol] [TimeVote] 20 seconds remaining!", "world time: 13000",
				"[carol] [TimeVote] 5 seconds remaining!", "world time: 13000", "[carol] [TimeVote] Vote successfull!",
				"[carol] [TimeVote] 50.0% of the players voted for daylight!", "world time: 1000"),
				linesOf(output, "[carol]", "world time"));
		assertEquals(List.of("[bob] [TimeVote] You have successfully voted!", "[bob] [TimeVote] You have already voted!"),
				linesOf(output, "[bob] [TimeVote] You"));
		assertEquals(List.of("[INFO] CONSOLE issued server command: /say Good morning!"), linesOf(output, "[INFO] CONSOLE"));
		assertEquals(List.of(), linesOf(output, "[dave]"));

		// world now has alice, bob and carol, so alice alone is 1 of 3, shown as 33.0%, and fails.
		// dave's vote in world2 runs apart, and the prefix "world time" skips the "world2 time"
		// lines.
		output = run("join alice world *", "join bob world", "join carol world", "join dave world2 *", "time world 13000",
				"time world2 13000", "alice: tv day", "dave: tv day", "wait 60", "time world");
		assertTrue(output.contains("[bob] [TimeVote] Vote failed!\n"
				+ "[bob] [TimeVote] Only 33.0% of the players voted for daylight!\n"), output);
		assertEquals(List.of("world time: 13000", "world time: 13000"), linesOf(output, "world time"));
		assertFalse(output.contains("/say"), output);
	}

	@Test
	void dayVoteIsRefusedOutsideTheNightTheWorldsAndPermissions() throws Exception {
		String output = run("join alice world timevote.vote.day", "join bob world", "join dave nether *",
				"time world 12499", "alice: tv day", "time world 23000", "alice: tv day", "time nether 13000",
				"dave: tv day", "time world 13000", "bob: tv day", "tv day");
		// Refusals in order: 12499 is still too early, 23000 is sunrise, nether is not allowed
		// even with *, and bob lacks timevote.vote.day.
		assertEquals(List.of("[alice] Wait until the sun is going down!", "[alice] The sun is already rising!",
				"[dave] [TimeVote] TimeVote is disabled in this world", "[bob] You do not have permission to do that!"),
				linesOf(output, "[alice]", "[bob]", "[dave]"));
		assertTrue(output.contains("[INFO] [TimeVote] This command can't be executed from console!"), output);
	}

	@Test
	void nightVoteRunsByDayAndSetsTheNight() throws Exception {
		run();
		edit("config.yml", "commandNight:\n  enabled: false", "commandNight:\n  enabled: true");
		// A night vote starts by day at 1000, and alice plus bob, 2 of 3 shown as 67.0%, set 13000
		// and run the night command. Once it is night a new vote is refused. At 23000 a vote is
		// allowed again, and alice alone, at 33.0%, fails and leaves 23000.
		String output = run("join alice world timevote.vote.night", "join bob world *", "join carol world",
				"time world 1000", "alice: tv night", "bob: tv night", "wait 60", "time world", "alice: tv night",
				"time world 23000", "alice: tv night", "wait 60", "time world");
		assertTrue(output.contains("[carol] [TimeVote] alice wants to fight some Zombies!\n"
				+ "[carol] [TimeVote] 50% of the players must agree! Vote now! /tv night\n"
				+ "[carol] [TimeVote] 60 seconds remaining!"), output);
		assertTrue(output.contains("[carol] [TimeVote] Vote successfull!\n"
				+ "[carol] [TimeVote] 67.0% of the players voted for nighttime!\n"), output);
		assertEquals(List.of("[INFO] CONSOLE issued server command: /say Good night!"), linesOf(output, "[INFO] CONSOLE"));
		assertTrue(output.contains("world time: 13000\n[INFO] alice issued server command: /tv night\n"
				+ "[alice] It is already night!"), output);
		assertTrue(output.contains("[carol] [TimeVote] Vote failed!\n"
				+ "[carol] [TimeVote] Only 33.0% of the players voted for nighttime!\n"), output);
		assertTrue(output.endsWith("world time: 23000\n[INFO] Disabling TimeVote v1.0\n"
				+ "[INFO] [TimeVote] Plugin successfully disabled!\n"), output);
	}
}

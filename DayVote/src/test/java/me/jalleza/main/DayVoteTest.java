/*
 * Runs the DayVote plug-in end to end. Each run builds a fresh Server that prints into a byte
 * buffer and adds Vault if asked. It then loads the built classes, feeds the console lines, stops
 * the server and returns the text without colour codes. Tests pick lines out with linesOf and
 * compare them in order. The config under plugins/DayVote stays on disk between runs within one
 * test, so edit can change what a first run wrote, while clean deletes it before every test.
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
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs DayVote on the stand-in server, a new server and class loader for each run, as a server owner would. */
class DayVoteTest {

	static final Path CONFIG = Paths.get("plugins/DayVote/config.yml");

	@BeforeEach
	void clean() throws IOException {
		Files.deleteIfExists(CONFIG);
	}

	/** Starts the server with DayVote, and Vault if asked, feeds it the console lines and stops it; what it printed, without colours. */
	static String run(boolean vault, String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The Server sends its log, its console messages and its player messages into this one
		// stream; autoflush and UTF-8 match the decoding at the end of run.
		Server server = new Server(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		// Added before start, so Vault comes first in the plug-in order and its Economy is
		// registered before DayVote enables.
		if (vault) {
			server.addVault();
		}
		server.start(new File(System.getProperty("basedir"), "target/classes"));
		for (String line : lines) {
			server.console(line);
		}
		server.stop();
		// Strips each section sign and the character after it, so §aHi compares as Hi.
		return bytes.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
	}

	/** The printed lines that start with one of the prefixes, in order. */
	static List<String> linesOf(String output, String... prefixes) {
		return Arrays.stream(output.split("\\R")).filter(line -> Arrays.stream(prefixes).anyMatch(line::startsWith))
				.collect(Collectors.toList());
	}

	static void edit(String from, String to) throws IOException {
		String text = Files.readString(CONFIG);
		// Fails loudly instead of silently editing nothing when the default text changes; replace
		// edits every occurrence.
		assertTrue(text.contains(from), text);
		Files.writeString(CONFIG, text.replace(from, to));
	}

	@Test
	void enableDetectsTheEconomyAndRestartReadsTheChangedConfig() throws Exception {
		String output = run(false);
		assertTrue(output.contains("[DayVote] Loading configuration...\n"
				+ "[INFO] [DayVote] Vault is not available! Economy features disabled!\n[DayVote] Plugin enabled!"), output);
		assertTrue(output.endsWith("[DayVote] Plugin disabled!\n"), output);
		// The config written on first enable must equal the bundled resource exactly.
		assertEquals(Files.readString(Paths.get(System.getProperty("basedir"), "src/main/resources/config.yml")),
				Files.readString(CONFIG));

		edit("voteDuration: 60", "voteDuration: 30");
		edit("prefix: '&7[&eDayVote&7] '", "prefix: '[Tag] '");
		// voteDuration 30 shows up as the first countdown line, and the new prefix replaces the
		// coloured one.
		output = run(true, "join alice world dayvote.use", "time world 13000", "alice: dv");
		// Vault is found, but enableVault is still false in the default file, so its features stay
		// off.
		assertTrue(output.contains("[INFO] [DayVote] Economy plugin detected!\n"
				+ "[INFO] [DayVote] Vault features disabled! Activate"), output);
		assertTrue(output.contains("[alice] [Tag] 30 seconds remaining!"), output);
	}

	@Test
	void voteSucceedsWithHalfTheOnlinePlayersThenANewOneFails() throws Exception {
		// Only alice and bob hold dayvote.use, and carol is in the nether, yet she gets every
		// message and the count is out of 4, so votes are counted against all online players.
		String output = run(false, "join alice world dayvote.use", "join bob world dayvote.use", "join carol nether",
				"join dave nether", "time world 13000", "alice: dayvote", "bob: dv", "bob: dv", "wait 20", "time world",
				"wait 20", "time world", "wait 20", "time world", "time world 13000", "bob: dv", "wait 60", "time world");
		// Each wait 20 advances 400 ticks, so countdown lines fall at 60, 40 and 20 seconds. At 60
		// seconds 2 of 4 (50%) succeeds and sets 1000, while the later vote with bob alone, 1 of 4
		// (25%), fails and leaves 13000.
		assertEquals(List.of("world time: 13000", "[carol] [DayVote] alice wants daylight!",
				"[carol] [DayVote] Type /dayvote if you agree!", "[carol] [DayVote] 60 seconds remaining!",
				"[carol] (sound ENTITY_PLAYER_LEVELUP)", "[carol] [DayVote] 40 seconds remaining!", "world time: 13000",
				"[carol] [DayVote] 20 seconds remaining!", "world time: 13000",
				"[carol] [DayVote] The vote succeeded! Good morning!", "[carol] [DayVote] 2 of 4 players voted (50%)",
				"[carol] (sound ENTITY_CHICKEN_DEATH)", "world time: 1000", "world time: 13000",
				"[carol] [DayVote] bob wants daylight!", "[carol] [DayVote] Type /dayvote if you agree!",
				"[carol] [DayVote] 60 seconds remaining!", "[carol] (sound ENTITY_PLAYER_LEVELUP)",
				"[carol] [DayVote] 40 seconds remaining!", "[carol] [DayVote] 20 seconds remaining!",
				"[carol] [DayVote] The vote failed! The night goes on.", "[carol] [DayVote] 1 of 4 players voted (25%)",
				"[carol] (sound ENTITY_ZOMBIE_AMBIENT)", "world time: 13000"), linesOf(output, "[carol]", "world time"));
		assertEquals(List.of("[alice] [DayVote] You have voted for daylight!", "[bob] [DayVote] You have voted for daylight!",
				"[bob] [DayVote] You have already voted!", "[bob] [DayVote] You have voted for daylight!"),
				linesOf(output, "[alice] [DayVote] You", "[bob] [DayVote] You"));
		assertEquals(List.of("[INFO] CONSOLE issued server command: /weather clear"), linesOf(output, "[INFO] CONSOLE"));
	}

	@Test
	void voteIsRefusedByDayAtSunriseWithoutPermissionAndFromTheConsole() throws Exception {
		// 12499 still counts as day and 23000 as sunrise; bob lacks dayvote.use, and the bare dv
		// comes from the console.
		String output = run(false, "join alice world dayvote.use", "join bob world", "time world 12499", "alice: dv",
				"time world 23000", "alice: dv", "time world 13000", "bob: dv", "dv");
		assertEquals(List.of("[alice] [DayVote] It is still day! Wait until the night.",
				"[alice] [DayVote] The sun is already rising!", "[bob] [DayVote] You do not have permission to do that!"),
				linesOf(output, "[alice]", "[bob]"));
		assertTrue(output.contains("[DayVote] Sorry, but you can't run this command in console!"), output);
	}

	@Test
	void votesCostMoneyThroughVault() throws Exception {
		run(true);
		edit("enableVault: false", "enableVault: true");
		// Starting costs 10 and joining costs 5. alice's 5 cannot start a vote, so bob starts (100
		// to 90), alice then joins (5 to 0), and carol's 3 is refused.
		String output = run(true, "join alice world dayvote.use", "join bob world dayvote.use",
				"join carol world dayvote.use", "money alice 5", "money bob 100", "money carol 3", "time world 13000",
				"alice: dv", "bob: dv", "alice: dv", "carol: dv", "money alice", "money bob", "money carol", "wait 60");
		assertTrue(output.contains("[INFO] [DayVote] Vault features enabled!"), output);
		assertEquals(List.of("[alice] [DayVote] You do not have enough money!", "[bob] [DayVote] bob wants daylight!",
				"[bob] [DayVote] You have voted for daylight!", "[bob] [DayVote] Starting the vote cost you 10.0 Dollars.",
				"[alice] [DayVote] You have voted for daylight!", "[alice] [DayVote] Voting cost you 5.0 Dollars.",
				"[carol] [DayVote] You do not have enough money!"),
				linesOf(output, "[alice] [DayVote] You", "[alice] [DayVote] Voting", "[bob] [DayVote] bob",
						"[bob] [DayVote] You", "[bob] [DayVote] Starting", "[carol] [DayVote] You"));
		// Setting a balance prints it too; subList(3, 6) skips those three lines and keeps the
		// reads taken after voting.
		assertEquals(List.of("alice balance: 0.0", "bob balance: 90.0", "carol balance: 3.0"),
				linesOf(output, "alice balance", "bob balance", "carol balance").subList(3, 6));
		// 2 of 3 is 66.7%, shown as 67%; alice's refused start is never broadcast.
		assertTrue(output.contains("[carol] [DayVote] 2 of 3 players voted (67%)"), output);
		assertFalse(output.contains("[alice] [DayVote] alice wants daylight!"), output);
	}
}

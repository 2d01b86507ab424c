/*
 * Drives the DragonAnnouncer plug-in through console lines and compares, as exact text, what the
 * server prints: players' chat lines, boss bars and bar removals. Every test calls start first,
 * which may write a config.yml into the temporary folder before the Server is built and enabled.
 * Each later play call runs its lines against that server. The server prints into one shared byte
 * buffer, which play clears first so each call returns only its own output. saved rereads
 * config.yml from disk to check what commands wrote there.
 */
package me.ValleVia.DragonDev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the plug-in in the stand-in server, loaded from plugin.yml, and reads what the players get
public class DragonAnnouncerTest {
	// Announcements 0 and 2, with 1 missing, in different worlds
	private static final String TWO = "interval: 5\nshow-on-join: false\nMetrics: false\nannouncements:\n"
			+ "  0: {message: '&aFirst', duration: 4, worlds: [world]}\n"
			+ "  2: {message: '&bThird', duration: 6, worlds: [nether]}\n";
	/**
	 * The chat prefix with its colour codes already translated: § then f (white), a (green), 7
	 * (gray), as ChatColor's toString gives them.
	 */
	private static final String PREFIX = "\u00A7f[\u00A7aDragonAnnouncer\u00A7f] \u00A77";

	/**
	 * JUnit gives each test a fresh folder, used as the server folder, so the plug-in's data lands
	 * under plugins/DragonAnnouncer inside it.
	 */
	@TempDir
	File folder;
	/**
	 * Written through an auto-flushing PrintStream, so each printed line is in the buffer by the
	 * time play reads it.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Server server;

	// Enables the plug-in, with this config.yml in its data folder when one is given
	private void start(String config) throws Exception {
		// With null no config.yml exists before enabling;
		// startShowsTheDefaultAnnouncementInItsWorldOnly checks that one is written anyway.
		if (config != null) {
			// Files.writeString does not create missing parent folders.
			dataFile().getParentFile().mkdirs();
			Files.writeString(dataFile().toPath(), config);
		}
		// The constructor registers itself as Bukkit's server, so it must exist before enable
		// loads the plug-in, which reaches the server through Bukkit.
		server = new Server(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8));
		server.enable();
	}

	// Plays console lines, "stop" as the server's console does, and returns what they printed
	private String play(String... lines) {
		bytes.reset();
		for (String line : lines) {
			// Server.run knows no "stop" and would only print it as an unknown console line.
			if (line.equals("stop")) {
				server.disable();
			} else {
				server.run(line);
			}
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	// A reply in the plug-in's "[prefix] message" form, as the player gets it
	private static String reply(String player, String message) {
		// For example, reply("bob", "Insufficient permissions!") gives "bob:
		// §f[§aDragonAnnouncer§f] §7Insufficient permissions!" plus a newline.
		return player + ": " + PREFIX + message + "\n";
	}

	private File dataFile() {
		return new File(folder, "plugins/DragonAnnouncer/config.yml");
	}

	private YamlConfiguration saved() {
		return YamlConfiguration.loadConfiguration(dataFile());
	}

	@Test
	public void startShowsTheDefaultAnnouncementInItsWorldOnly() throws Exception {
		start(null);
		assertTrue(dataFile().isFile());
		play("join alice world", "join bob nether");
		// One second is 20 ticks; only alice, in world, gets the default bar, and bob in nether
		// gets no line at all.
		assertEquals("alice bar (10s): \u00A7aWelcome to the server!\n", play("wait 1"));
	}

	@Test
	public void joinShowsTheCurrentBarAndQuitRemovesIt() throws Exception {
		start(null);
		play("wait 1");
		assertEquals("alice bar (10s): \u00A7aWelcome to the server!\n", play("join alice world"));
		assertEquals("alice bar removed\n", play("quit alice"));
	}

	@Test
	public void getidsListsEveryMessageToTheSenderOnly() throws Exception {
		start(TWO);
		// Only alice is op, so she alone may run commands; getids lines carry no prefix, unlike
		// reply.
		play("join alice world op", "join bob nether");
		assertEquals("alice: 0: &aFirst\nalice: 2: &bThird\n", play("alice /dragonannouncer getids"));
	}

	@Test
	public void anEntryWithoutAMessageIsPassedOverByGetidsAndTheRotation() throws Exception {
		start(TWO);
		// addworld on the unused ID 5 leaves an entry that has worlds but no message.
		play("join alice world op", "alice /dragonannouncer addworld 5 world");
		// Fails the test instead of hanging if getids does not return within five seconds.
		assertEquals("alice: 0: &aFirst\nalice: 2: &bThird\n",
				assertTimeoutPreemptively(Duration.ofSeconds(5), () -> play("alice /dragonannouncer getids")));
		// Over 21 seconds (420 ticks) alice sees exactly three First bars and no line for entry 5.
		assertEquals("alice bar (4s): \u00A7aFirst\n".repeat(3), play("wait 21"));
	}

	@Test
	public void getintervalAnswersTheConfiguredInterval() throws Exception {
		start(null);
		play("join alice world op");
		assertEquals(reply("alice", "The message will be displayed every 30 seconds!"),
				play("alice /dragonannouncer getinterval 0"));
	}

	@Test
	public void rotationShowsEachMessageInItsWorldsInTurn() throws Exception {
		start(TWO);
		play("join alice world", "join bob nether");
		// After 1, 6 and 11 seconds in all, the bars go First, Third, First: one entry per
		// 5-second interval, each reaching only the players in its worlds.
		assertEquals("alice bar (4s): \u00A7aFirst\n", play("wait 1"));
		assertEquals("bob bar (6s): \u00A7bThird\n", play("wait 5"));
		assertEquals("alice bar (4s): \u00A7aFirst\n", play("wait 5"));
	}

	@Test
	public void disableRemovesEveryBar() throws Exception {
		start(null);
		play("join alice world", "join bob nether");
		// Disabling the plug-in takes the bars from both players.
		assertEquals("alice bar removed\nbob bar removed\n", play("stop"));
	}

	@Test
	public void helpAndTheWrongCalls() throws Exception {
		start(TWO);
		play("join alice world op", "join bob world");
		String help = play("alice /dragonannouncer help");
		assertTrue(help.startsWith("alice: \u00A7aDragonAnnouncer allows for the following arguments:\n"));
		// The header line plus eleven more lines.
		assertEquals(12, help.split("\n").length);
		assertEquals(reply("bob", "Insufficient permissions!"), play("bob /dragonannouncer help"));
		assertEquals(reply("alice", "Insufficient arguments. Please use /dragonannouncer help for all commands!"),
				play("alice /dragonannouncer"));
		assertEquals(reply("alice", "Invalid arguments. Please use /dragonannouncer help for all commands!"),
				play("alice /dragonannouncer nothing"));
	}

	@Test
	public void getdurationAndGetworldsAnswerFromTheConfig() throws Exception {
		start(TWO);
		play("join alice world op");
		assertEquals(reply("alice", "The message will be displayed for 6 seconds!"),
				play("alice /dragonannouncer getduration 2"));
		assertEquals(reply("alice", "ID 2 broadcasts in the following worlds: [nether]"),
				play("alice /dragonannouncer getworlds 2"));
		assertEquals(reply("alice", "Unknown ID!"), play("alice /dragonannouncer getworlds 1"));
		assertEquals(reply("alice", "ID must be an integer!"), play("alice /dragonannouncer getworlds x"));
	}

	@Test
	public void addworldAndDelworldChangeTheWorlds() throws Exception {
		start(TWO);
		play("join alice world op");
		play("alice /dragonannouncer addworld 0 nether");
		// The new world is appended after the existing one.
		assertEquals(List.of("world", "nether"), saved().getStringList("announcements.0.worlds"));
		assertEquals(reply("alice", "World already exists!"), play("alice /dragonannouncer addworld 0 nether"));
		play("alice /dragonannouncer delworld 0 world");
		assertEquals(List.of("nether"), saved().getStringList("announcements.0.worlds"));
		assertEquals(reply("alice", "World doesn't exist!!"), play("alice /dragonannouncer delworld 0 world"));
	}

	@Test
	public void editdurationAndEditmessageChangeTheConfig() throws Exception {
		start(TWO);
		play("join alice world op", "alice /dragonannouncer editduration 0 9",
				"alice /dragonannouncer editmessage 0 &cNew text");
		assertEquals(9, saved().getInt("announcements.0.duration"));
		assertEquals("&cNew text", saved().getString("announcements.0.message"));
		assertEquals(reply("alice", "ID and duration must be integers!"),
				play("alice /dragonannouncer editduration 0 x"));
	}

	@Test
	public void addmessageSavesUnderTheLowestFreeId() throws Exception {
		start(TWO);
		play("join alice world op");
		assertEquals(reply("alice", "Message added with ID: 1, duration: 7."),
				play("alice /dragonannouncer addmessage 7 nowhere &eHello all"));
		YamlConfiguration config = saved();
		assertEquals("&eHello all", config.getString("announcements.1.message"));
		assertEquals(7, config.getInt("announcements.1.duration"));
		assertEquals(List.of("world"), config.getStringList("announcements.1.worlds"));
		assertEquals(reply("alice", "Duration must be an integer!"),
				play("alice /dragonannouncer addmessage x world Hi"));
		// The console has no world to fall back to
		assertEquals("console: " + PREFIX + "Message added with ID: 3, duration: 2.\n",
				play("/dragonannouncer addmessage 2 nowhere Hi"));
		assertEquals(List.of("nowhere"), saved().getStringList("announcements.3.worlds"));
	}

	@Test
	public void worldannounceShowsItsBarInThatWorldOnly() throws Exception {
		start(TWO);
		play("join alice world op", "join bob nether");
		assertEquals("bob bar (3s): \u00A7dHi there\n", play("alice /dragonannouncer worldannounce 3 nether &dHi there"));
		// Nobody is in nowhere, so nothing is printed, not even a reply.
		assertEquals("", play("alice /dragonannouncer worldannounce 3 nowhere Hi"));
	}
}

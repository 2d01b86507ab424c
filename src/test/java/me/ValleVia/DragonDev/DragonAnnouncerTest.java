package me.ValleVia.DragonDev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the plug-in in the stand-in server, loaded from plugin.yml, and reads what the players get
public class DragonAnnouncerTest {
	// Announcements 0 and 2, with 1 missing, in different worlds
	private static final String TWO = "interval: 5\nshow-on-join: false\nMetrics: false\nannouncements:\n"
			+ "  0: {message: '&aFirst', duration: 4, worlds: [world]}\n"
			+ "  2: {message: '&bThird', duration: 6, worlds: [nether]}\n";
	private static final String PREFIX = "\u00A7f[\u00A7aDragonAnnouncer\u00A7f] \u00A77";

	@TempDir
	File folder;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Server server;

	// Enables the plug-in, with this config.yml in its data folder when one is given
	private void start(String config) throws Exception {
		if (config != null) {
			dataFile().getParentFile().mkdirs();
			Files.writeString(dataFile().toPath(), config);
		}
		server = new Server(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8));
		server.enable();
	}

	// Plays console lines and returns what they printed
	private String play(String... lines) {
		bytes.reset();
		for (String line : lines) {
			server.run(line);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private File dataFile() {
		return new File(folder, "plugins/DragonAnnouncer/config.yml");
	}

	@Test
	public void startShowsTheDefaultAnnouncementInItsWorldOnly() throws Exception {
		start(null);
		assertTrue(dataFile().isFile());
		play("join alice world", "join bob nether");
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
		play("join alice world op", "join bob nether");
		assertEquals("alice: 0: &aFirst\nalice: 2: &bThird\n", play("alice /dragonannouncer getids"));
	}

	@Test
	public void getintervalAnswersTheConfiguredInterval() throws Exception {
		start(null);
		play("join alice world op");
		assertEquals("alice: " + PREFIX + "The message will be displayed every 30 seconds!\n",
				play("alice /dragonannouncer getinterval 0"));
	}
}

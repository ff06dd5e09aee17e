/*
 * Starts StartProbe twice in a separate JVM on the same temporary home folder and checks its
 * output each time: exit code 0, a visible window, the menu bar, the user line and no professional
 * mode. The application log must report the Ausleihe table as created only once, so the second
 * start finds the schema current.
 */
package lib.wui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start on a new home folder builds the schema and shows the main window with its menus;
 * a second start on the same folder builds nothing; Datei > Beenden ends the program.
 */
class MainStartTest {

	@TempDir
	Path home;

	private String start() throws Exception {
		// Uses the Surefire test class path when present, else the current one, so the child JVM
		// sees the same classes.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), StartProbe.class.getName(),
				"", "", "", "", "bin/Colors.csv", home.toString()).redirectErrorStream(true).start();
		// Fails rather than hangs if the probe does not end within 120 seconds.
		assertTrue(process.waitFor(120, TimeUnit.SECONDS), "the program did not end");
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.exitValue(), output);
		assertTrue(output.contains("VISIBLE true"), output);
		assertTrue(output.contains("MENUS Datei|Thekenfunktionen|Katalog|Leser|Kalender|Berichte|Administration|Hilfe|"), output);
		assertTrue(output.contains("Benutzer " + System.getProperty("user.name") + " / Nutzung zu Evaluierungszwecken"), output);
		assertTrue(output.contains("PROFESSIONAL false"), output);
		return output;
	}

	private long tablesCreated() throws Exception {
		// The log persists across both starts, so a second creation would raise the count to 2.
		return Files.readAllLines(home.resolve("Perpustakaan/application.log")).stream()
				.filter(line -> line.contains("table Ausleihe created")).count();
	}

	@Test
	void firstStartBuildsTheDatabaseAndASecondFindsItCurrent() throws Exception {
		start();
		assertEquals(1, tablesCreated());
		assertTrue(new File(home.toFile(), "Perpustakaan/databases").isDirectory());
		start();
		assertEquals(1, tablesCreated());
	}
}

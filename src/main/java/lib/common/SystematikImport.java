package lib.common;

import de.lorvatra.io.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import lib.data.A;
import lib.data.DoSystem;

/**
 * Import of the classification groups (table System) from a text file (UTF-8): per line the
 * group's id, a blank or tab, and its text. Empty lines are skipped; a group already there gets the
 * new text.
 */
public class SystematikImport {
	public void importFromTextFile(String fileName) {
		DoSystem doSystem = new DoSystem();
		int imported = 0;
		try {
			// \R splits at CRLF, LF or CR, so files from any platform are read the same way.
			for (String line : new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8).split("\\R")) {
				// The limit of 2 keeps blanks inside the text; for example, "12 Deutsche
				// Literatur" gives id "12" and text "Deutsche Literatur".
				String[] parts = line.trim().split("\\s+", 2);
				// A blank line trims to "", which splits into [""].
				if (parts[0].isEmpty()) {
					continue;
				}
				if (!doSystem.load(parts[0])) {
					doSystem.setText(A.SYSTEMID, parts[0]);
				}
				doSystem.setText("SystemBz", parts.length > 1 ? parts[1] : "");
				if (doSystem.save()) {
					// Only rows that saved are counted.
					imported++;
				}
			}
		} catch (IOException e) {
			Logger.getInstance().error(getClass(), e);
		} finally {
			// Freed even when reading fails.
			doSystem.free();
		}
		Logger.getInstance().info(getClass(), imported + " classification groups imported from " + fileName);
	}
}

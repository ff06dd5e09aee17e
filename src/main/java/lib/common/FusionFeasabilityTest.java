package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Checks whether another database of this program, given as a zip of a backup folder that
 * FrSbBackup wrote, can be merged into this one by Fusion: each barcode and card number found in
 * both databases goes to the log as a conflict. Nothing is changed.
 */
public class FusionFeasabilityTest implements InterruptibleProcess2 {
	/** table and column whose values must differ between the two databases */
	private static final String[][] UNIQUE_COLUMNS = { { "Medien", "MedienEtik" }, { "Leser", "AusweisId" } };
	private final String fileName;

	public FusionFeasabilityTest(String fileName, ExtendedSessionResources esr) {
		this.fileName = fileName;
	}

	@Override
	public String getName() {
		return "FusionFeasabilityTest";
	}

	@Override
	public void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) {
		Path folder = null;
		File database = null;
		try {
			folder = Files.createTempDirectory("fusion");
			database = unzip(fileName, folder);
			try (Connection other = BackupDB.open(database)) {
				List<String> conflicts = findConflicts(details.getConnection(), other);
				// Conflicts are only logged; the count line is written also when it is 0.
				conflicts.forEach(conflict -> Logger.getInstance().warn(getClass(), conflict));
				Logger.getInstance().info(getClass(), fileName + ": " + conflicts.size() + " " + R.getString("Konflikte"));
			}
		} catch (IOException | SQLException e) {
			Logger.getInstance().error(getClass(), e);
		} finally {
			release(database, folder);
		}
	}

	/** one line per barcode or card number that both databases hold */
	static List<String> findConflicts(Connection own, Connection other) throws SQLException {
		List<String> conflicts = new ArrayList<>();
		for (String[] column : UNIQUE_COLUMNS) {
			String select = "select " + column[1] + " from " + column[0] + " where " + column[1] + " <> ''";
			try (Statement read = other.createStatement(); ResultSet values = read.executeQuery(select);
					PreparedStatement find = own.prepareStatement("select count(*) from " + column[0] + " where " + column[1] + " = ?")) {
				// Each value of the other database is looked up in this one; a value repeated
				// there gives one line per occurrence.
				while (values.next()) {
					find.setString(1, values.getString(1));
					try (ResultSet found = find.executeQuery()) {
						if (found.next() && found.getInt(1) > 0) {
							// The value is trimmed for the message only; the lookup uses it as
							// read.
							conflicts.add(column[0] + "." + column[1] + " " + values.getString(1).trim() + ": " + R.getString("in_beiden_Datenbanken"));
						}
					}
				}
			}
		}
		return conflicts;
	}

	/** Unpacks the zip into the folder; the database copy in it. */
	static File unzip(String fileName, Path folder) throws IOException {
		try (ZipFile zip = new ZipFile(fileName)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved under the folder, keeping the zip's subfolders.
				Path target = folder.resolve(entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					// A file may come before the entry of its folder, so the parent folders are
					// made here too.
					Files.createDirectories(target.getParent());
					try (InputStream in = zip.getInputStream(entry)) {
						// A repeated entry name overwrites the earlier file.
						Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
		// With no database found, the IOException lets perform log it and still release the
		// folder.
		File database = BackupDB.findDatabase(folder.toFile(), 2);
		if (database == null) {
			throw new IOException(fileName + ": " + R.getString("Keine_Datensicherung_in_der_Datei"));
		}
		return database;
	}

	/** Shuts the unpacked copy down and removes the temporary folder. */
	static void release(File database, Path folder) {
		// Either may be null when perform failed before unpacking.
		if (database != null) {
			// The copy is shut down first, so its files are closed before the folder is deleted.
			BackupDB.shutdown(database);
		}
		if (folder != null) {
			// deleteQuietly throws nothing; a folder it could not remove goes unreported.
			FileUtils.deleteQuietly(folder.toFile());
		}
	}
}

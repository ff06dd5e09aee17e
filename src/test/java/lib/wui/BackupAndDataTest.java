/*
 * Exercises backup and restore, the anonymised backup, the feasibility check and merge of a second
 * database, the merge of duplicate pupils, free table editing and test-data creation, all on one
 * database created for the class. Each test inserts rows with its own key range (101–103, 201–202,
 * 301, 401–403, 501), because the rows stay for the later tests. Backups go into subfolders of the
 * temp home. The merge test backs up the live database into "other", rewrites that copy through
 * BackupDB.open, shuts it down and zips the folder before Fusion reads it.
 */
package lib.wui;

import static lib.Components.click;
import static lib.Components.find;
import static lib.TestDatabase.column;
import static lib.TestDatabase.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.io.Logger;
import de.lorvatra.wuic.MustStatusPanel;
import lib.TestDatabase;
import lib.common.BackupDB;
import lib.common.Fusion;
import lib.common.FusionFeasabilityTest;
import lib.common.Global;
import lib.common.SplanToSVP;

/** Backup and restore, the anonymised backup, the merge of databases and the special data screens. */
class BackupAndDataTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() {
		TestDatabase.create(home);
	}

	@Test
	void restoreBringsBackTheReadersOfTheBackupAndRefusesAFolderWithout() throws Exception {
		sql(Global.getInstance().getMainConnection(), "insert into Leser (LeserNi, Nachname) values (101, 'Erster'), (102, 'Zweiter')");
		// A one-element array lets the lambda count calls, since a captured local must be
		// effectively final.
		int[] closings = { 0 };
		FrSbBackup backup = new FrSbBackup(null, () -> closings[0]++);
		backup.backupFolder.setText(home.resolve("backup1").toString());
		click(backup, "TEXT OK BUTTON");
		// One click on OK must call the closing callback once.
		assertEquals(1, closings[0], "the closing reminder's callback runs");
		// Reader 103 exists only after the backup, so a restore must drop it again.
		sql(Global.getInstance().getMainConnection(), "insert into Leser (LeserNi, Nachname) values (103, 'Dritter')");

		FrSbRestore restore = new FrSbRestore(null);
		// The temp home holds no backup, so the restore must refuse it with a status message and
		// change nothing.
		restore.backupFolder.setText(home.toString());
		click(restore, "TEXT OK BUTTON");
		assertTrue(find(restore, MustStatusPanel.class).get(0).getText().contains("Keine Datensicherung"));
		restore.backupFolder.setText(home.resolve("backup1").toString());
		click(restore, "TEXT OK BUTTON");
		assertEquals("[101, 102]", column("select LeserNi from Leser where LeserNi between 101 and 103"));
	}

	@Test
	void anonymisedBackupBlanksTheNamesInTheCopyAndInAllItsFilesOnly() throws Exception {
		sql(Global.getInstance().getMainConnection(), "insert into Leser (LeserNi, Nachname, Vorname, Strasse) values (201, 'Geheim', 'Gina', 'Weg 1'), (202, 'Verborgen', 'Vera', 'Pfad 2')");
		FrSbBackupAnonymized backup = new FrSbBackupAnonymized(null);
		backup.backupFolder.setText(home.resolve("anonym").toString());
		click(backup, "TEXT OK BUTTON");
		// Every file of the backup is read as ISO-8859-1, which maps each byte to one char, so
		// binary database files can be searched for the plain names.
		try (Stream<Path> files = Files.walk(home.resolve("anonym"))) {
			for (Path file : files.filter(Files::isRegularFile).toList()) {
				String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
				for (String value : new String[] {"Geheim", "Gina", "Weg 1", "Verborgen", "Vera", "Pfad 2"}) {
					assertFalse(bytes.contains(value), value + " in " + file);
				}
			}
		}
		File copy = BackupDB.findDatabase(home.resolve("anonym").toFile(), 1);
		try (Connection connection = BackupDB.open(copy)) {
			// Only the keys keep their values in the copy; the name and street columns come back
			// without their contents.
			assertEquals("[201   , 202   ]", column(connection, "select LeserNi, Nachname, Vorname, Strasse from Leser where LeserNi in (201, 202) order by 1"));
		}
		BackupDB.shutdown(copy);
		// The live database keeps the names: anonymising touches only the copy.
		assertEquals("[Geheim, Verborgen]", column("select Nachname from Leser where LeserNi in (201, 202) order by 1"));
	}

	@Test
	void feasibilityTestReportsAClashingBarcodeAndFusionAddsAClashFreeDatabase() throws Exception {
		// The own medium carries barcode B301, which the other database reuses below to make a
		// clash.
		sql(Global.getInstance().getMainConnection(), "insert into Katalog (KatalogNi, RAKkurz) values (301, 'Eigen')",
				"insert into Medien (MedienNi, KatalogNi, MedienEtik) values (301, 301, 'B301')");
		new BackupDB(Global.getInstance().getMainConnection(), home.resolve("other").toString()).run();
		File other = BackupDB.findDatabase(home.resolve("other").toFile(), 1);
		try (Connection connection = BackupDB.open(other)) {
			// The copy is emptied and given one title, reader, medium and loan, with the medium on
			// barcode B301 again.
			sql(connection, "delete from Ausleihe", "delete from Medien", "delete from Leser", "delete from Katalog",
					"insert into Katalog (KatalogNi, RAKkurz) values (301, 'Fremd')", "insert into Leser (LeserNi, Nachname, AusweisId) values (301, 'Fremd', 'F1')",
					"insert into Medien (MedienNi, KatalogNi, MedienEtik) values (1, 301, 'B301')", "insert into Ausleihe (MedienNi, LeserNi) values (1, 301)");
		}
		// The copy is shut down before it is zipped; the same is done after the later edit.
		BackupDB.shutdown(other);
		String clashing = zip("clashing.zip");
		// The feasibility report goes to this log file, which is closed before it is read.
		Logger.setLoggingFilePath(home.resolve("application.log").toString(), false, "test");
		// The supplier answers true and the text consumer drops all progress output.
		new FusionFeasabilityTest(clashing, GlobalInWui.getInstance()).perform(Global.getInstance(), () -> true, text -> { });
		new Fusion(clashing, GlobalInWui.getInstance()).perform(Global.getInstance(), () -> true, text -> { });
		Logger.getInstance().closeLoggingFile();
		assertTrue(Files.readString(home.resolve("application.log")).contains("Medien.MedienEtik B301"));
		// While a barcode clashes, Fusion adds no reader from the other database.
		assertEquals("[0]", column("select count(*) from Leser where Nachname = 'Fremd'"), "nothing merged while a barcode clashes");

		try (Connection connection = BackupDB.open(other)) {
			// A new barcode removes the clash, and a fresh zip is made from the changed folder.
			sql(connection, "update Medien set MedienEtik = 'F301'");
		}
		BackupDB.shutdown(other);
		new Fusion(zip("clean.zip"), GlobalInWui.getInstance()).perform(Global.getInstance(), () -> true, text -> { });
		// The loan must arrive joined to its own reader, medium and title.
		assertEquals("[Fremd F1 F301 Fremd]", column("select l.Nachname, l.AusweisId, m.MedienEtik, k.RAKkurz from Ausleihe a join Leser l on a.LeserNi = l.LeserNi"
				+ " join Medien m on a.MedienNi = m.MedienNi join Katalog k on m.KatalogNi = k.KatalogNi where l.Nachname = 'Fremd'"));
		// KatalogNi 301 still holds the own title, so the merged title was stored under another
		// key.
		assertEquals("[Eigen]", column("select RAKkurz from Katalog where KatalogNi = 301"), "the merged rows get fresh keys");
	}

	@Test
	void splanToSvpMergesTheNewDuplicateOntoTheEarlierPupil() throws Exception {
		// Readers 401 and 402 share name and birth date, while 403 differs in birth date.
		sql(Global.getInstance().getMainConnection(), "insert into Leser (LeserNi, Nachname, Vorname, Geboren, ExternId) values"
				+ " (401, 'Klein', 'Tom', '2014-05-01', 'SP1'), (402, 'Klein', 'Tom', '2014-05-01', 'SVP9'), (403, 'Klein', 'Tom', '2015-01-01', 'SVP8')");
		new SplanToSVP(GlobalInWui.getInstance()).run();
		// 402 is gone and 401 takes its ExternId; 403 is untouched.
		assertEquals("[401 SVP9, 403 SVP8]", column("select LeserNi, ExternId from Leser where LeserNi between 401 and 403 order by 1"));
	}

	@Test
	void freeDataAccessWritesAnEditedCell() throws Exception {
		sql(Global.getInstance().getMainConnection(), "insert into Sperrung (SperrungNi, SperrungBz) values (501, 'alt')");
		FrDtaAcc frame = new FrDtaAcc(Global.getInstance().getMainConnection());
		// The table is chosen by its upper-case name.
		frame.tables.setSelectedItem("SPERRUNG");
		for (int row = 0; row < frame.rows.getRowCount(); row++) {
			if (frame.rows.getValueAt(row, 0).toString().equals("501")) {
				// The edited cell is written at once: the check follows without any save.
				frame.rows.setValueAt("neu", row, 1);
			}
		}
		assertEquals("[neu]", column("select SperrungBz from Sperrung where SperrungNi = 501"));
		frame.dispose();
	}

	@Test
	void testDataHoldsReadersTitlesMediaAndLoans() {
		new PrCreateTestData();
		// Each of the three readers must have a loan whose medium, title and AuslGrupp row all
		// exist.
		assertEquals("[Albers Die Schatzinsel, Becker Momo, Cramer Emil und die Detektive]", column("select l.Nachname, k.RAKkurz from Ausleihe a"
				+ " join Leser l on a.LeserNi = l.LeserNi join Medien m on a.MedienNi = m.MedienNi join Katalog k on m.KatalogNi = k.KatalogNi"
				+ " join AuslGrupp g on l.AuslGruNi = g.AuslGruNi where l.Nachname in ('Albers', 'Becker', 'Cramer') order by 1"));
		assertEquals("[2]", column("select count(*) from Medien m join Katalog k on m.KatalogNi = k.KatalogNi where k.RAKkurz = 'Krabat'"));
	}

	/** the folder "other" zipped as a user would zip the backup folder */
	private static String zip(String name) throws Exception {
		// Entry names are relative to home, so they start with "other/".
		Path zip = home.resolve(name);
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)); Stream<Path> files = Files.walk(home.resolve("other"))) {
			// The cast turns the stream into an Iterable for the for-each loop; each putNextEntry
			// closes the previous entry.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				out.putNextEntry(new ZipEntry(home.relativize(file).toString()));
				Files.copy(file, out);
			}
		}
		return zip.toString();
	}
}

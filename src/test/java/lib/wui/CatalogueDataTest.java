/*
 * Round-trips catalogue entries through the MAB2 export and import and imports a BibTeX file with
 * one broken entry. It runs the ISBN wizard and the completion dialog against a local HTTP server
 * fed from a MAB file, and matches a CSV class list. ISBN prefixes (M-, B-, A-) keep each test's
 * queries to its own rows in the shared database. Dialogs run through runDialog, and their results
 * come back through Owner, the status panel or SQL.
 */
package lib.wui;

import static lib.Components.runDialog;
import static lib.TestDatabase.query;
import static lib.TestDatabase.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.BatchThreadControllerFrame;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.PublishableContainer;
import lib.Components;
import lib.TestDatabase;
import lib.common.CatalogDataServer;
import lib.common.ExportMabThread;
import lib.common.MabMapping;
import lib.common.Parameter;

/**
 * Catalogue data: the MAB2 export read back by the MAB import, the BibTeX import, and the Wizard
 * and the completion of entries against the catalogue data service's stand-in, and the Antolin match.
 */
class CatalogueDataTest {

	/**
	 * One row becomes one string of nine fields joined by '|'; the year becomes four characters
	 * and the padded ISBN is trimmed.
	 */
	private static final String COLUMNS = "Autor || '|' || Titel || '|' || Auflage || '|' || Verlagsort || '|' || Verlag || '|' || cast(ErschJahr as char(4))"
			+ " || '|' || Reihe || '|' || trim(ISBN) || '|' || Schlagwort";

	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() {
		TestDatabase.create(home);
	}

	/** A frame that keeps the message a dialog sends its owner. */
	static final class Owner extends Frame implements MessageReceiver {
		/**
		 * Holds the last message received, read after the dialog has finished.
		 */
		String message;

		@Override
		public void receive(String message) {
			this.message = message;
		}
	}

	@Test
	void mab2ExportIsReadBackByTheMabImport() throws Exception {
		// One full entry, one with blanks, and one nearly empty with year 0, so that the import
		// must reproduce empty fields too.
		sql("insert into Katalog (KatalogNi, RAKkurz, Autor, Titel, Auflage, Verlagsort, Verlag, ErschJahr, Reihe, ISBN, Schlagwort, SortFolge) values"
				+ " (101, 'a', 'Kästner, Erich', 'Emil und die Detektive', '2. Aufl.', 'Zürich', 'Atrium', 1929, 'Kinderbücher', 'M-3-85535-000-1', 'Detektiv;Berlin', 'a'),"
				+ " (102, 'b', 'Ende, Michael', 'Momo', '', 'Stuttgart', 'Thienemann', 1973, '', 'M-3-522-11941-3', 'Zeit', 'b'),"
				+ " (103, 'c', '', 'Atlas der Welt', '', '', '', 0, '', 'M-3', '', 'c')");
		String before = query("select " + COLUMNS + " from Katalog where ISBN like 'M-%' order by ISBN");
		Path file = home.resolve("export.mab");
		ExportMabThread export = new ExportMabThread(GlobalInWui.getInstance(), file.toString());
		export.setThreadController(new BatchThreadControllerFrame());
		// The thread needs its controller; join waits until the file is complete before it is
		// read.
		export.start();
		export.join();
		assertTrue(Files.readString(file).startsWith("00"), "a record label first");
		assertTrue(Files.readString(file).contains("710 Detektiv\u001e710 Berlin\u001e"), "one field a catchword");
		sql("delete from Katalog where ISBN like 'M-%'");

		FrSbCatalogDataImport dialog = new FrSbCatalogDataImport(null);
		dialog.importFileSpec.setFilePath(file.toString());
		runDialog(dialog);
		assertEquals(before, query("select " + COLUMNS + " from Katalog where ISBN like 'M-%' order by ISBN"));
		// The import builds RAKkurz as "author: title" instead of the stored 'a'.
		assertEquals("Kästner, Erich: Emil und die Detektive", query("select RAKkurz from Katalog where ISBN = 'M-3-85535-000-1'"));
		assertEquals("3", query("select count(*) from Katalog where ISBN like 'M-%'"));
	}

	@Test
	void bibtexEntriesAreImportedAndABrokenOneIsReported() throws Exception {
		Path file = home.resolve("titles.bib");
		// The entries cover two authors joined by "and", quoted values, parentheses as delimiters,
		// nested braces, the TeX escapes \" and \ss, and one entry whose brace is never closed.
		Files.writeString(file, "@Book{lindgren,\n  author = {Lindgren, Astrid and Wikland, Ilon},\n  title = {Ronja {R}\u00e4ubertochter},\n"
				+ "  publisher = \"Oetinger\", year = 1981, isbn = {B-3-7891-2940-7}, series = {Oetinger Taschenbuch}\n}\n"
				+ "@book{broken, title = {No end, year = 2000\n"
				+ "@BOOK(preussler, author = {Preu{\\ss}ler, Otfried}, title = \"Krabat\", year = {1971}, isbn = {B-3-522-11940-5})\n"
				+ "@book{letters, title = {{\\\"A}rger \\\"{O}l \\\"Ubel {\\\"a}\\\"o\\\"{u} Stra\\ss e}, year = 2000, isbn = {B-0}}\n",
				StandardCharsets.UTF_8);
		Owner owner = new Owner();
		FrSbBibtexImport dialog = new FrSbBibtexImport(owner);
		dialog.importFileSpec.setFilePath(file.toString());
		runDialog(dialog);
		// Ordered by ISBN descending; the authors appear separated by "; " and the escapes as
		// umlauts and ß.
		assertEquals("Lindgren, Astrid; Wikland, Ilon|Ronja Räubertochter|||Oetinger|1981|Oetinger Taschenbuch|B-3-7891-2940-7|,"
				+ "Preußler, Otfried|Krabat||||1971||B-3-522-11940-5|,|Ärger Öl Übel äöü Straße||||2000||B-0|", query("select " + COLUMNS + " from Katalog where ISBN like 'B-%' order by ISBN desc"));
		// The message starts with the imported count, 3, and ends with the key of the broken
		// entry.
		assertTrue(owner.message.startsWith("3 ") && owner.message.endsWith(": broken"), owner.message);
	}

	@Test
	void theWizardAsksTheServiceAndEntriesAreCompleted() throws Exception {
		Path file = home.resolve("service.mab");
		// One ISBN carries hyphens and a trailing " Pp.", and one year is bracketed, so the
		// service data must be normalised.
		Files.writeString(file, MabMapping.record(Map.of("Titel", "Das Sams", "Autor", "Maar, Paul", "Verlag", "Oetinger", "ISBN", "978-3-7891-4256-6 Pp."))
				+ MabMapping.record(Map.of("Titel", "Die kleine Hexe", "Verlagsort", "Stuttgart", "ErschJahr", "[1957]", "ISBN", "9783522105809")));
		// Port 0 lets the system pick a free port, read back from getAddress.
		HttpServer server = CatalogDataServer.start(file, 0);
		Parameter.getInstance().setValue(Parameter.CATALOG_DATA_SOURCE, "http://localhost:" + server.getAddress().getPort() + "/mab?isbn={isbn}");
		MustStatusPanel status = new MustStatusPanel();
		KatPendingInlay wizard = new KatPendingInlay(new PublishableContainer.Owner() {
			public void remove(PublishableContainer container) {
			}

			public Frame getFrame() {
				return null;
			}

			public MustStatusPanel getStatusLabel() {
				return status;
			}
		});
		for (String isbn : new String[] { "9783789142566", "978-3-522-10580-9", "9780000000002" }) {
			wizard.isbnField.setText(isbn);
			// Posting the action event acts like pressing Enter in the field.
			wizard.isbnField.postActionEvent();
		}
		assertEquals("Die kleine Hexe", wizard.presentation.getTitle());
		// The two ISBNs the service knows get status 1 and the unknown one gets 3.
		assertEquals("9783789142566 1,978-3-522-10580-9 1,9780000000002 3", query("select trim(ISBN) || ' ' || cast(ImpStatus as char(1)) from KatPending order by KatPendingNi"));
		assertEquals("Keine Daten", wizard.tableModel.getValueAt(0, 2));

		// Entry 201 has the service's ISBN but no author or publisher; the completion fills both
		// and keeps the own title.
		sql("insert into Katalog (KatalogNi, RAKkurz, Titel, Verlagsort, ISBN) values (201, 'Sams', 'Das Sams (Band 1)', '', '978-3-7891-4256-6')");
		runDialog(new FrSbCatalogDataAddition(null));
		assertEquals("Maar, Paul|Das Sams (Band 1)|Oetinger", query("select Autor || '|' || Titel || '|' || Verlag from Katalog where KatalogNi = 201"));

		server.stop(0);
		wizard.isbnField.setText("9781111111111");
		wizard.isbnField.postActionEvent();
		// With the server stopped, the ISBN is kept with status 2.
		assertEquals("2", query("select cast(ImpStatus as char(1)) from KatPending where ISBN = '9781111111111'"), "Neuer_Versuch while the service is away");
	}

	@Test
	void antolinListSetsTheClassOfTheEntriesWithItsIsbnsAndAListWithoutIsbnIsRefused() throws Exception {
		// Catalogue ISBNs are written with and without hyphens so that matching must ignore them.
		sql("insert into Katalog (KatalogNi, RAKkurz, Titel, ISBN, KlasseAnto) values (301, 'x', 'Das Sams', 'A-3-7891-4256', ''),"
				+ " (302, 'y', 'Krabat', 'A3522119405', ''), (303, 'z', 'Momo', 'A3522119413', '')");
		Path list = home.resolve("antolin.csv");
		// "A3789142 56" must match "A-3-7891-4256" once spaces and hyphens are ignored; the last
		// title has no entry and Momo is not listed.
		Files.writeString(list, "Titel;ISBN;Klasse\nDas Sams;A3789142 56;3\nKrabat;A-3-522-11940-5;6\nHexe;A9999999999;2\n");
		Owner owner = new Owner();
		FrSbAntolinAbgleich dialog = new FrSbAntolinAbgleich(owner);
		dialog.importFileSpec.setFilePath(list.toString());
		runDialog(dialog);
		assertEquals("3,6,", query("select KlasseAnto from Katalog where KatalogNi in (301, 302, 303) order by KatalogNi"));
		// The message starts with the count of matched entries, 2.
		assertTrue(owner.message.startsWith("2 "), owner.message);

		// A list without an ISBN column is refused; the status names the required columns and no
		// class changes.
		Files.writeString(list, "Titel;Klasse\nMomo;4\n");
		FrSbAntolinAbgleich refused = new FrSbAntolinAbgleich(owner);
		refused.importFileSpec.setFilePath(list.toString());
		runDialog(refused);
		assertTrue(Components.find(refused, MustStatusPanel.class).get(0).getText().contains("ISBN, Klasse"));
		assertEquals("3,6,", query("select KlasseAnto from Katalog where KatalogNi in (301, 302, 303) order by KatalogNi"));
	}
}

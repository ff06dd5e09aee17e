/*
 * Builds one database for all tests with catalogue entries, four media, two loan groups, three
 * readers and a disposal reason. It then works through screens and import classes and checks their
 * results with SQL through TestDatabase.column, whose result is compared as a bracketed string.
 * The tests share this database: readers 7 and 8 of group 5 serve the loans, images and mail
 * merge. The loan import empties Ausleihe again when it is done.
 */
package lib.wui;

import static lib.Components.click;
import static lib.Components.find;
import static lib.TestDatabase.column;
import static lib.TestDatabase.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JTable;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.FileSpecification;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.PublishableContainer;
import de.lorvatra.wuic.TemplateLink;
import lib.TestDatabase;
import lib.common.CsvLoanImport;
import lib.common.Global;
import lib.common.SystematikImport;
import lib.data.DoLeser;
import lib.data.DoMedien;

/**
 * Damages, the reader and media trash, the next periodical issue, the mail merge, the reader
 * images, the general loan import and the systematics import, each through its screen or class.
 */
class TrashAndImportsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() throws Exception {
		TestDatabase.create(home);
		sql("insert into Katalog (KatalogNi, RAKkurz, MedArtKb) values (1, 'Lesebuch', 'B')",
				"insert into Katalog (KatalogNi, RAKkurz, MedArtKb, ZeitsTitel, Jahrgang, Heft) values (5, 'Geo', 'ZS', 'Geo', 2026, '3')",
				"insert into Medien (MedienNi, KatalogNi, MedienEtik) values (1, 1, '1001'), (2, 1, '1002'), (3, 1, '1003'), (5, 5, '5003')",
				"insert into AuslGrupp (AuslGruNi, AuslGruBz) values (5, '5a'), (6, '6a')",
				"insert into Leser (LeserNi, AusweisId, Nachname, Vorname, AuslGruNi) values (7, 'L7', 'Muster', 'Anna', 5),"
						+ " (8, 'L8', 'Beispiel', 'Ben', 5), (9, 'L9', 'Clausen', 'Clara', 6)",
				"insert into MedAbgGrnd (MedAbgGrNi, MedAbgGrBz) values (1, 'Verlust')");
	}

	@Test
	void damagesAreRecordedByBarcodeAndCardNumber() {
		FrBeschaedSl frame = new FrBeschaedSl();
		JTable table = find(frame, JTable.class).get(0);
		// Two rows are typed by barcode and card number; the second has no reader and no date and
		// is expected to be stored as reader 0 with a null date.
		String[][] rows = { { "1001", "L7", "Einband lose", "01.09.2026" }, { "1002", "", "Wasserfleck", "" } };
		for (int row = 0; row < rows.length; row++) {
			for (int column = 0; column < 4; column++) {
				table.setValueAt(rows[row][column], row, column);
			}
		}
		// A third row with barcode 9999, which no medium has, must make the whole save fail, so
		// nothing is stored.
		table.setValueAt("9999", 2, 0);
		click(frame, "TEXT SAVE BUTTON");
		assertEquals("[]", column("select BeschaedBz from Beschaed"), "an unknown barcode refuses the save");
		// With that barcode cleared, the save stores just the two filled rows: 1001 as medium 1
		// with reader 7, and 1002 as medium 2.
		table.setValueAt("", 2, 0);
		click(frame, "TEXT SAVE BUTTON");
		assertEquals("[1 7 Einband lose 2026-09-01, 2 0 Wasserfleck null]", column("select MedienNi, LeserNi, BeschaedBz, ErkennDat from Beschaed order by MedienNi"));
		assertEquals("L7", table.getValueAt(0, 1), "shown by card number again");
		frame.dispose();
	}

	@Test
	void aDeletedReaderAndMediumAreRestoredFromTheTrashOrDeletedForGood() {
		// Deleting reader 9 and media 3 and 2 puts them into LeserAbg and MedienAbg, the tables
		// the two trash screens list.
		assertTrue(new DoLeser().delete(new Identifier(9)));
		assertTrue(new DoMedien().delete(new Identifier(3)));
		assertTrue(new DoMedien().delete(new Identifier(2)));
		assertEquals("[9 Clausen Clara]", column("select LeserNi, Nachname, Vorname from LeserAbg"));

		FrLeserAbgSl readers = new FrLeserAbgSl();
		find(readers, JTable.class).get(0).setRowSelectionInterval(0, 0);
		click(readers, "Wiederherstellen");
		assertEquals("[Clausen Clara]", column("select Nachname, Vorname from Leser where LeserNi = 9"));
		assertEquals("[]", column("select LeserNi from LeserAbg"));

		FrMedienAbgSl media = new FrMedienAbgSl();
		JTable table = find(media, JTable.class).get(0);
		// Medium 2, barcode 1002, is expected in the first row and 1003 in the second.
		assertEquals("1002", table.getValueAt(0, 0));
		table.setValueAt("Verlust", 0, 1);
		// Column 1 takes the disposal reason by its name; the check in column 3 of the second row
		// marks 1003 for deletion for good on save.
		table.setValueAt(Boolean.TRUE, 1, 3);
		click(media, "TEXT SAVE BUTTON");
		// After the save only 1002 is left in the trash, with Verlust stored as its key 1.
		assertEquals("[1002 1]", column("select MedienEtik, MedAbgGrNi from MedienAbg"), "1003 deleted for good");
		assertEquals("Verlust", table.getValueAt(0, 1));
		table.setRowSelectionInterval(0, 0);
		click(media, "Wiederherstellen");
		// Restoring puts medium 2 back with its catalogue entry and barcode and empties the trash.
		assertEquals("[2 1 1002]", column("select MedienNi, KatalogNi, MedienEtik from Medien where MedienNi = 2"));
		assertEquals("[]", column("select MedienNi from MedienAbg"));
		readers.dispose();
		media.dispose();
	}

	@Test
	void theNextIssueOfAPeriodicalIsACopyOfTheLastWithItsMedium() {
		MustStatusPanel status = new MustStatusPanel();
		// A minimal owner gives the inlay a status panel and no frame; remove does nothing, as the
		// inlay is never closed here.
		NewspaperAdmissionInlay inlay = new NewspaperAdmissionInlay(new PublishableContainer.Owner() {
			public void remove(PublishableContainer container) {
			}

			public Frame getFrame() {
				return null;
			}

			public MustStatusPanel getStatusLabel() {
				return status;
			}
		});
		inlay.published(0);
		List<MustTextField> fields = find(inlay, MustTextField.class); // year, issue, barcode
		// The issue field proposes 4, one after issue 3 of the Geo entry.
		assertEquals("4", fields.get(1).getText());
		fields.get(2).setText("5004");
		click(inlay, "Aufnehmen");
		// The copy gets a catalogue number above 5 and takes title, medium type and year from
		// entry 5, with issue 4 and the typed barcode.
		assertEquals("[Geo ZS 2026 4 5004]", column("select k.ZeitsTitel, k.MedArtKb, k.Jahrgang, k.Heft, m.MedienEtik from Katalog k join Medien m"
				+ " on m.KatalogNi = k.KatalogNi where k.KatalogNi > 5"));
		// After the admission the proposal moves on to issue 5.
		assertEquals("5", fields.get(1).getText(), "the next one proposed");
	}

	@Test
	void theReadersOfALoanGroupAreMergedIntoTheTemplate() throws Exception {
		File template = home.resolve("brief.docx").toFile();
		// The template is a document with one paragraph holding only a bookmark start named Name,
		// where the merge places each reader's name.
		WordprocessingMLPackage document = WordprocessingMLPackage.createPackage();
		ObjectFactory factory = Context.getWmlObjectFactory();
		CTBookmark bookmark = factory.createCTBookmark();
		bookmark.setName("Name");
		bookmark.setId(BigInteger.ONE);
		P paragraph = factory.createP();
		paragraph.getContent().add(factory.createPBookmarkStart(bookmark));
		document.getMainDocumentPart().getContent().add(paragraph);
		document.save(template);
		File output = Files.createDirectory(home.resolve("serienbriefe")).toFile();

		FrSbMailMerge dialog = new FrSbMailMerge(null, GlobalInWui.getInstance());
		find(dialog, TemplateLink.class).get(0).setTemplatePath(template.getPath());
		find(dialog, FileSpecification.class).get(0).setFilePath(output.getPath());
		// Loan group 5 holds readers 7 and 8, so two letters are expected.
		find(dialog, DataObjectChoice.class).get(0).setSelectedItemKey("5");
		click(dialog, "TEXT OK BUTTON");
		List<String> letters = new ArrayList<>();
		for (File letter : output.listFiles()) {
			try (ZipFile zip = new ZipFile(letter)) {
				String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
				// Greedy matching keeps the text of the last w:t run, and the template itself
				// holds no other text.
				letters.add(xml.replaceAll("(?s).*<w:t[^>]*>([^<]*)</w:t>.*", "$1"));
			}
		}
		// Files are listed in no set order, so the names are sorted before comparing.
		letters.sort(null);
		assertEquals("[Anna Muster, Ben Beispiel]", letters.toString());
	}

	@Test
	void imagesNamedByCardNumberAreKeptForTheReaders() throws Exception {
		File folder = Files.createDirectory(home.resolve("bilder")).toFile();
		for (String name : new String[] { "L7.png", "L8.jpg" }) {
			// name.substring(3) is the image format: png for L7.png and jpg for L8.jpg.
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), name.substring(3), new File(folder, name));
		}
		FrSbAssignReaderImages dialog = new FrSbAssignReaderImages(null);
		find(dialog, FileSpecification.class).get(0).setFilePath(folder.getPath());
		click(dialog, "TEXT OK BUTTON");
		File kept = new File(Global.getInstance().getReaderImageFolder());
		// Both images are kept under the card number with a png name; the 4 pixel width of L8.png
		// shows it holds the supplied image.
		assertEquals("[L7.png, L8.png]", List.of(kept.list()).stream().sorted().toList().toString());
		assertEquals(4, ImageIO.read(new File(kept, "L8.png")).getWidth());
	}

	@Test
	void loansAreImportedAndALineWithAnUnknownMediumIsReported() throws Exception {
		Path file = home.resolve("ausleihen.csv");
		// A header line and three loans separated by CRLF; barcode 4711 matches no medium.
		Files.writeString(file, "Ausweis;Barcode;Ausleihe;Rueckgabe\r\nL7;1001;01.09.2026;15.09.2026\r\nL8;5003;02.09.2026;16.09.2026\r\nL8;4711;02.09.2026;16.09.2026\r\n");
		CsvLoanImport csvLoanImport = new CsvLoanImport(GlobalInWui.getInstance());
		csvLoanImport.importFromTextFile(file.toString(), null);
		// Loans are stored by medium and reader numbers, with the dotted dates as SQL dates; the
		// 5003 loan is medium 5.
		assertEquals("[1 7 2026-09-01 2026-09-15, 5 8 2026-09-02 2026-09-16]", column("select MedienNi, LeserNi, AuslDatum, Rueckgabe from Ausleihe order by MedienNi"));
		// The rejected line is kept as read, followed by the reason.
		assertEquals("[L8;4711;02.09.2026;16.09.2026: Medium nicht gefunden]", csvLoanImport.getRejected().toString());
		// The loans are removed so Ausleihe is empty again for the other tests on the shared
		// database.
		sql("delete from Ausleihe");
	}

	@Test
	void systematicsAreImportedLineByLine() throws Exception {
		Path file = home.resolve("systematik.txt");
		// One space-separated line, an empty line and one tab-separated line; the empty line gives
		// no row, and the description keeps its comma after the first separator.
		Files.writeString(file, "Ro Romane\n\nSa\tSachbuch, allgemein\n");
		new SystematikImport().importFromTextFile(file.toString());
		assertEquals("[Ro Romane, Sa Sachbuch, allgemein]", column("select SystemId, SystemBz from System order by SystemId"));
	}
}

/*
 * Drives the invoice screens against one test database and one Word template, both built once for
 * the class in a temporary home folder. The first test invokes due-invoicing for one of two
 * readers, reads the filled documents back from the home folder and checks that the new invoice
 * number is found again. The second settles an invoice from the overview, and the third checks
 * which invoices qualify for a reminder. All tests share the database, so their hand-made invoices
 * use separate number ranges, 501-502 and 601-604.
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
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JTable;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.util.AbstractWordProcessing;
import de.lorvatra.util.BatchWordProcessing;
import de.lorvatra.wuic.MustFrame;
import lib.TestDatabase;
import lib.common.Global;
import lib.common.Parameter;

/** The invoice screens behind the licence gate, each constructed directly. */
class InvoicesTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() throws Exception {
		TestDatabase.create(home);
		// Reader 7's copy 1 carries its own price 20 on a title priced 0, and reader 8's copy 2 is
		// priced 0 on a title priced 30; each loan already has three reminders.
		sql("insert into AuslGrupp (AuslGruNi, AuslGruBz) values (5, '5a')",
				"insert into Leser (LeserNi, Nachname, Vorname, AuslGruNi) values (7, 'Muster', 'Anna', 5), (8, 'Beispiel', 'Ben', 5)",
				"insert into Katalog (KatalogNi, RAKkurz, NormPreis) values (1, 'Lesebuch', 0), (2, 'Atlas', 30)",
				"insert into Medien (MedienNi, KatalogNi, MedienEtik, Preis) values (1, 1, '1001', 20), (2, 2, '2001', 0)",
				"insert into Ausleihe (MedienNi, LeserNi, AuslDatum, Rueckgabe) values (1, 7, '2026-01-05', '2026-02-01'), (2, 8, '2026-01-05', '2026-02-01')",
				"insert into Mahnung (MahnungNi, LeserNi, MedienNi, Mahndatum) values (1, 7, 1, '2026-02-10'), (2, 7, 1, '2026-03-10'),"
						+ " (3, 7, 1, '2026-04-10'), (4, 8, 2, '2026-02-10'), (5, 8, 2, '2026-03-10'), (6, 8, 2, '2026-04-10')");
		// The template is one paragraph per bookmark start, with ids taken from the name lengths
		// 4, 6, 5 and 15, which are distinct.
		WordprocessingMLPackage document = WordprocessingMLPackage.createPackage();
		ObjectFactory factory = Context.getWmlObjectFactory();
		for (String name : new String[] { "Name", "Medien", "Summe", "Rechnungsnummer" }) {
			CTBookmark bookmark = factory.createCTBookmark();
			bookmark.setName(name);
			bookmark.setId(BigInteger.valueOf(name.length()));
			P paragraph = factory.createP();
			paragraph.getContent().add(factory.createPBookmarkStart(bookmark));
			document.getMainDocumentPart().getContent().add(paragraph);
		}
		File template = home.resolve("rechnung.docx").toFile();
		document.save(template);
		Parameter.getInstance().setInvoiceTemplatePathSale(template.getPath());
		// The filled documents are written into the home folder, where the first test later looks
		// for them.
		AbstractWordProcessing.dataFolder = home.toString();
	}

	@Test
	void remindedLoansAreInvoicedForTheTickedReadersOnlyAndFoundAgainByNumber() throws Exception {
		FrSbInvoiceMultipleReaderDue due = new FrSbInvoiceMultipleReaderDue(null);
		JTable table = find(due, JTable.class).get(0);
		assertEquals(2, table.getRowCount());
		// Unticks the second row, so only the reader in the first row is invoiced.
		table.setValueAt(false, 1, 0);
		due.wp = new BatchWordProcessing();
		due.invoice();
		// The query returns a bracketed list such as "[12]", and stripping every non-digit leaves
		// the bare invoice number.
		String rechnNr = column("select RechnNr from Rechnung where MedienNi = 1").replaceAll("\\D", "");
		// Exactly one row satisfies both conditions: reader 7's copy at its own price of 20.00,
		// while reader 8 gets nothing.
		assertEquals("[" + rechnNr + " 7 20.00]", column("select RechnNr, LeserNi, Preis from Rechnung where RechPostNi = RechnNr and MedienNi > 0"));
		String xml = "";
		// Concatenates document.xml of every filled file, so the check does not depend on how many
		// files were written or on their names.
		for (File filled : home.toFile().listFiles((folder, name) -> name.startsWith("Dokument"))) {
			try (ZipFile zip = new ZipFile(filled)) {
				xml += new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		// The amount is formatted with the default locale, matching the text the invoice is
		// expected to contain.
		assertTrue(xml.contains("Lesebuch (1001), 01.02.2026, " + String.format("%.2f EUR", 20.0)) && xml.contains(">" + rechnNr + "<"), xml);
		assertEquals(1, find(new FrSbInvoiceMultipleReaderDue(null), JTable.class).get(0).getRowCount(), "reader 7 is invoiced");

		FrSbInvoiceRepetition repetition = new FrSbInvoiceRepetition(null);
		// An unknown number, 999, is refused, and the number just created is accepted.
		repetition.rechnNr.setIntValue(999);
		assertFalse(repetition.isInputAccepted());
		repetition.rechnNr.setText(rechnNr);
		assertTrue(repetition.isInputAccepted());
	}

	@Test
	void settlingDeletesTheInvoiceWithItsReminders() throws Exception {
		// Invoice 501 has a reminder and invoice 502 has none, so the test can show that both the
		// invoice and its reminder go.
		sql("insert into Rechnung (RechPostNi, RechnNr, LeserNi, MedienNi, RechDatum, Preis) values (501, 501, 7, 0, current_date, 5), (502, 502, 8, 0, current_date, 7)",
				"insert into RechMahn (RechMahnNi, RechnNr, Mahndatum) values (501, 501, current_date)");
		FrRechnungen frame = (FrRechnungen) MustFrame.getOrCreateMainInstance(FrRechnungen.class);
		for (int row = 0; row < frame.table.getRowCount(); row++) {
			// Cells hold Integer values, so equals on Integer.valueOf(501) finds the row.
			if (Integer.valueOf(501).equals(frame.table.getValueAt(row, 0))) {
				frame.table.setRowSelectionInterval(row, row);
			}
		}
		click(frame, "Erledigt");
		assertEquals("[502]", column("select RechnNr from Rechnung where RechnNr > 500 and RechnNr < 600"));
		assertEquals("[]", column("select RechnNr from RechMahn where RechnNr = 501"));
		// Releases the main instance, so a later getOrCreateMainInstance builds a fresh frame.
		frame.closeInstance();
	}

	@Test
	void invoicesAreRemindedMoreThan14DaysAfterTheInvoiceOrTheLastReminderUpToThreeTimes() throws Exception {
		// Traced: 601 was invoiced 15 days ago with no reminder and is due. 602's last reminder is
		// only 14 days old. 603 already has three reminders. 604 was invoiced only 14 days ago. So
		// only 601 is listed.
		sql("insert into Rechnung (RechPostNi, RechnNr, LeserNi, MedienNi, RechDatum, Preis) values (601, 601, 7, 0, '" + ago(15) + "', 5),"
				+ " (602, 602, 7, 0, '" + ago(30) + "', 5), (603, 603, 7, 0, '" + ago(60) + "', 5), (604, 604, 8, 0, '" + ago(14) + "', 5)",
				"insert into RechMahn (RechMahnNi, RechnNr, Mahndatum) values (601, 602, '" + ago(14) + "'),"
						+ " (602, 603, '" + ago(50) + "'), (603, 603, '" + ago(40) + "'), (604, 603, '" + ago(20) + "')");
		FrSbInvoiceDunning dunning = new FrSbInvoiceDunning(null);
		JTable table = find(dunning, JTable.class).get(0);
		List<Object> listed = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Column 2 of the dunning table holds the invoice number.
			listed.add(table.getValueAt(row, 2));
		}
		assertEquals("[601]", listed.toString());
		dunning.wp = new BatchWordProcessing();
		dunning.invoice();
		assertEquals("[601 " + LocalDate.now() + "]", column("select RechnNr, Mahndatum from RechMahn where RechnNr = 601"));
		// Now that 601's last reminder is dated today, a new screen lists nothing.
		assertEquals(0, find(new FrSbInvoiceDunning(null), JTable.class).get(0).getRowCount());
	}

	/**
	 * LocalDate.toString gives yyyy-MM-dd, the form the SQL date literals need.
	 */
	private static String ago(int days) {
		return LocalDate.now().minusDays(days).toString();
	}
}

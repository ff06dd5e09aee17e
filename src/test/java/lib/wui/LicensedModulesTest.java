/*
 * Exercises the licensed screens against one test database seeded once: deleting media by barcode,
 * editing a demand plan's quantities and purchase flags, and printing a sale invoice from a
 * template. The tests share the rows, so each one touches different titles. Media deletion uses
 * titles 1 to 3, the plan uses titles 10 and 11, and the sale invoice uses reader 7's purchases.
 * Filled documents land in the temporary home folder and are read back as document XML.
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
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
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
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.MustStatusPanel;
import lib.TestDatabase;
import lib.common.Global;
import lib.common.Parameter;

/** The screens behind the licence gates, each constructed directly. */
class LicensedModulesTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() throws Exception {
		TestDatabase.create(home);
		// Copy 1001 is on loan to reader 7, and title 2 has two copies. Titles 10 and 11 belong to
		// subject 1 and are assigned to groups 5 and 6. Reader 7 bought Atlas at price 0 and
		// Woerterbuch at 12.5.
		sql("insert into Fachber (FachberNi, FachberBz) values (1, 'Mathematik')",
				"insert into Katalog (KatalogNi, RAKkurz, FachberNi, NormPreis, SortFolge, KaufCode) values (1, 'Lesebuch', 0, 0, '0', ''), (2, 'Atlas', 0, 30, '0', 'K2'),"
						+ " (3, 'Woerterbuch', 0, 0, '0', ''), (10, 'Algebra', 1, 12.5, '1', ''), (11, 'Geometrie', 1, 20, '2', '')",
				"insert into Medien (MedienNi, KatalogNi, MedienEtik) values (1, 1, '1001'), (2, 2, '2001'), (3, 2, '2002'), (4, 3, '3001')",
				"insert into Leser (LeserNi, Nachname, Vorname, AuslGruNi) values (7, 'Muster', 'Anna', 5)",
				"insert into Ausleihe (MedienNi, LeserNi) values (1, 7)",
				"insert into AuslGrupp (AuslGruNi, AuslGruBz, Klassenstu) values (5, '5a', '5'), (6, '6a', '6')",
				"insert into KatAuslgru (KatAuslgruNi, KatalogNi, AuslGruNi) values (1, 10, 5), (2, 10, 6), (3, 11, 5), (4, 11, 6)",
				"insert into BedarfPl (BedarfPlNi, BedarfPlBz, BearStatus) values (1, 'Plan 2027', '0')",
				"insert into Kauf (KaufNi, LeserNi, KatalogNi, KaufDatum, Preis) values (1, 7, 2, '2026-09-01', 0), (2, 7, 3, '2026-09-01', 12.5)");
	}

	@Test
	void mediaAreDeletedByBarcodeAndTheLastCopyTakesTheCatalogueEntry() {
		FrMedienLoeschung frame = new FrMedienLoeschung();
		JCheckBox auchKata = find(frame, JCheckBox.class).get(0);
		// A leading minus means the also-delete-title box is unticked. Traced: 1001 is on loan and
		// stays. 2001 goes while 2002 keeps title 2. -3001 goes but title 3 stays. 2002, the last
		// copy, takes title 2 with it.
		for (String barcode : new String[] { "1001", "2001", "-3001", "2002" }) {
			auchKata.setSelected(!barcode.startsWith("-"));
			frame.medienEtik.setText(barcode.replace("-", ""));
			// Fires the field's action as pressing Enter would.
			frame.medienEtik.postActionEvent();
		}
		assertEquals("[1001]", column("select MedienEtik from Medien"), "the copy on loan stays");
		assertEquals("[1, 3, 10, 11]", column("select KatalogNi from Katalog order by 1"));
		// All four entries are listed, newest at the top and the refused 1001 at the bottom,
		// though the status counts only three deletions.
		assertEquals("2002", frame.selectTableModel.getValueAt(0, 0), "newest first");
		assertEquals("1001", frame.selectTableModel.getValueAt(3, 0));
		assertTrue(find(frame, MustStatusPanel.class).get(0).getText().endsWith("3 Medien geloescht"));
		frame.dispose();
	}

	@Test
	void demandPlanOfASubjectSavesQuantitiesAndPurchaseFlags() {
		FrBedarfPlSl plans = new FrBedarfPlSl();
		find(plans, JTable.class).get(0).setRowSelectionInterval(0, 0);
		click(plans, "Details");
		FrBedarfPlDetails details = FrBedarfPlDetails.getOrCreateMainInstance();
		// The '.' in "0.00" is a regex wildcard, so the title matches with either decimal
		// separator.
		assertTrue(details.getTitle().matches("Plan 2027 / Mathematik / 0.00 \u20ac"), details.getTitle());
		List<MustIntField> fields = find(details, MustIntField.class); // per title: two durations, then the quantity
		// With three fields per title, index 0 is title 10's first duration, 2 its quantity, and 5
		// title 11's quantity. Checkbox 3 is title 11's second group, giving the row 11 6 0 true.
		fields.get(0).setIntValue(2);
		fields.get(2).setIntValue(25);
		fields.get(5).setIntValue(3);
		find(details, JCheckBox.class).get(3).setSelected(true);
		click(details, "TEXT OK BUTTON");
		assertEquals("[10 25, 11 3]", column("select KatalogNi, Menge from BestellP where BedarfPlNi = 1 order by KatalogNi"));
		assertEquals("[10 5 2 false, 10 6 0 false, 11 5 0 false, 11 6 0 true]",
				column("select KatalogNi, AuslGruNi, NutzDauer, KaufVerm from BedarPos where BedarfPlNi = 1 order by KatalogNi, AuslGruNi"));
		// Reopening the same details instance must show the saved values. Only title 10's second
		// duration changes, and the earlier 2 survives.
		click(plans, "Details");
		find(details, MustIntField.class).get(1).setIntValue(4);
		click(details, "TEXT OK BUTTON");
		assertEquals("[2, 4, 0, 0]", column("select NutzDauer from BedarPos where BedarfPlNi = 1 order by KatalogNi, AuslGruNi"), "saved again");
		plans.dispose();
	}

	@Test
	void saleInvoiceListsTheReadersPurchasesInTheTemplate() throws Exception {
		File template = home.resolve("rechnung.docx").toFile();
		WordprocessingMLPackage document = WordprocessingMLPackage.createPackage();
		ObjectFactory factory = Context.getWmlObjectFactory();
		// This template has no Rechnungsnummer bookmark, only name, media and sum.
		for (String name : new String[] { "Name", "Medien", "Summe" }) {
			CTBookmark bookmark = factory.createCTBookmark();
			bookmark.setName(name);
			bookmark.setId(BigInteger.valueOf(name.length()));
			P paragraph = factory.createP();
			paragraph.getContent().add(factory.createPBookmarkStart(bookmark));
			document.getMainDocumentPart().getContent().add(paragraph);
		}
		document.save(template);
		AbstractWordProcessing.dataFolder = home.toString();

		FrSbInvoiceSale dialog = new FrSbInvoiceSale(null);
		// Reader 7 has two purchases, so two rows are listed.
		dialog.doLeser.load(7);
		dialog.refreshTable();
		assertEquals(2, find(dialog, JTable.class).get(0).getRowCount());
		// The order matters: set the template, load, swap in batch processing, prepare, print,
		// then afterExecution.
		dialog.templateLink.setTemplatePath(template.getPath());
		dialog.load();
		dialog.wp = new BatchWordProcessing();
		dialog.prepareDocuments();
		dialog.wp.printAndForget();
		dialog.afterExecution();

		File[] filled = home.toFile().listFiles((folder, name) -> name.startsWith("Dokument"));
		String xml;
		try (ZipFile zip = new ZipFile(filled[0])) {
			xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
		}
		// Atlas was bought at price 0, so the expected line charges its normal price 30 times this
		// percentage. Woerterbuch keeps its own 12.5.
		double percent = Parameter.getInstance().getValueAsInt(Parameter.VERRECHNUNGSPREIS_PROZENT) / 100.0;
		assertTrue(xml.contains("Muster"));
		assertTrue(xml.contains("Atlas, " + String.format("%.2f EUR", 30 * percent)), xml);
		assertTrue(xml.contains("Woerterbuch, " + String.format("%.2f EUR", 12.5)));
		// The trailing '<' requires the sum to end a text run, so it cannot be a prefix of a
		// longer number.
		assertTrue(xml.contains(String.format("%.2f EUR", 30 * percent + 12.5) + "<"));
		// The chosen template path is stored back into the parameters.
		assertEquals(template.getPath(), Parameter.getInstance().getInvoiceTemplatePathSale());
		assertFalse(Global.isInvoiceModule());
	}
}

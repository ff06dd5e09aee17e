/*
 * Tests the catalogue quote tab against a local SMTP server from GreenMail on a free port. Each
 * test creates a database with catalogue entries and one medium per entry, and sets the client ID
 * and mail parameters. It builds the tab on the event thread, types previewed quantities into its
 * table and clicks the order button. The last body part of the mail is loaded as a PDF, and its
 * text or glyph positions are checked for entries, sums, a column title and the place of the quote
 * ID.
 */
package lib.wui.catalogQuote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.PublishableContainer;
import lib.TestDatabase;
import lib.common.Parameter;
import lib.data.DoKata;
import lib.data.DoMedien;

/**
 * The catalogue quote: quantities typed into the tab, the A4 PDF with its rows and sums mailed.
 */
class CatalogQuoteTest {

	@TempDir
	static Path home;

	/**
	 * Shared with the owner given to CatalogQuote, so messages shown there can be read after a
	 * click.
	 */
	private final MustStatusPanel status = new MustStatusPanel();

	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			// Depth-first search for the first component of the type. A non-null text is compared
			// through a MustButton cast, so text may only be given when searching for MustButton.
			if (type.isInstance(component) && (text == null || text.equals(((MustButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void type(JTable table, int row, String previewed) throws Exception {
		// Editing runs on the event thread and is stopped at once, so the typed value reaches the
		// model before the test reads it.
		SwingUtilities.invokeAndWait(() -> {
			table.editCellAt(row, CatalogQuote.PREVIEWED_QUANTITY_COLUMN_INDEX);
			((JTextField) table.getEditorComponent()).setText(previewed);
			table.getCellEditor().stopCellEditing();
		});
	}

	/** A new database in the folder with the entries (EAN, title, price), one medium each, and the quote tab on it. */
	private CatalogQuote open(Path home, GreenMail greenMail, String[][] entries) throws Exception {
		TestDatabase.create(home);
		Files.createDirectories(home.resolve("Perpustakaan"));
		Parameter.getInstance().set(Parameter.CRISTAL_CLIENT_ID, "123456");
		Parameter.getInstance().set(Parameter.MAIL_SERVER, "localhost");
		Parameter.getInstance().set(Parameter.MAIL_PORT, greenMail.getSmtp().getPort());
		Parameter.getInstance().set(Parameter.MAIL_SENDER, "bibliothek@localhost");
		DoKata doKata = new DoKata();
		DoMedien doMedien = new DoMedien();
		for (String[] entry : entries) {
			// Each entry gets the next catalogue number and one medium pointing at it, which the
			// needed quantity later subtracts from the previewed one.
			doKata.newRowWithNextIdentifierAllocation();
			doKata.setText("EAN", entry[0]);
			doKata.setText("RAKkurz", entry[1]);
			doKata.setText("NormPreis", entry[2]);
			assertTrue(doKata.save());
			doMedien.newRowWithNextIdentifierAllocation();
			doMedien.setInt("KatalogNi", doKata.getIdentifyValueInt());
			assertTrue(doMedien.save());
		}
		// A one-element array carries the tab out of the lambda run by invokeAndWait.
		CatalogQuote[] quote = new CatalogQuote[1];
		SwingUtilities.invokeAndWait(() -> quote[0] = new CatalogQuote(new PublishableContainer.Owner() {
			public void remove(PublishableContainer container) {
			}

			public Frame getFrame() {
				return null;
			}

			public MustStatusPanel getStatusLabel() {
				return status;
			}
		}));
		return quote[0];
	}

	/** the PDF of the first mail */
	private static PDDocument pdf(GreenMail greenMail) throws Exception {
		Multipart parts = (Multipart) greenMail.getReceivedMessages()[0].getContent();
		// The attachment is taken as the last body part of the first received message.
		return PDDocument.load(parts.getBodyPart(parts.getCount() - 1).getInputStream());
	}

	private static String text(PDDocument document, int page) throws Exception {
		PDFTextStripper stripper = new PDFTextStripper();
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		return stripper.getText(document);
	}

	/** the glyphs drawn on the page, in the order they are drawn */
	private static List<TextPosition> glyphs(PDDocument document, int page) throws Exception {
		List<TextPosition> glyphs = new ArrayList<>();
		PDFTextStripper stripper = new PDFTextStripper() {
			@Override
			protected void processTextPosition(TextPosition glyph) {
				// Every glyph is collected in drawing order without building text; getText is
				// still called so the page is run through.
				glyphs.add(glyph);
			}
		};
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		stripper.getText(document);
		return glyphs;
	}

	@Test
	void quoteIsWrittenAsPdfAndMailed() throws Exception {
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();
		try {
			String[][] entries = {{"9783161484100", "Emil und die Detektive", "12.5"}, {"9780306406157", "Momo", "8"}};
			CatalogQuote quote = open(home, greenMail, entries);
			JTable table = find(quote, JTable.class, null);
			assertEquals(2, table.getRowCount());
			// Row order in the table is not assumed: emil is the row of Emil und die Detektive,
			// and the other row is Momo.
			int emil = "Momo".equals(table.getValueAt(0, CatalogQuote.TITLE_COLUMN_INDEX)) ? 1 : 0;
			type(table, emil, "3");
			// A previewed 3 minus the one medium in stock gives a needed quantity of 2.
			assertEquals("2", table.getValueAt(emil, CatalogQuote.NEEDED_QUANTITY_COLUUMN_INDEX));
			// an emptied quantity is refused, nothing is sent
			type(table, 1 - emil, "");
			MustButton order = find(quote, MustButton.class, "Bestellung");
			SwingUtilities.invokeAndWait(order::doClick);
			assertEquals("CatalogQuote Order error message", status.getText().trim());
			// With Momo at 1, its needed quantity is 0, so the PDF lists only Emil.
			type(table, 1 - emil, "1");
			SwingUtilities.invokeAndWait(order::doClick);
			assertTrue(greenMail.waitForIncomingEmail(30000, 1), status.getText());
			MimeMessage mail = greenMail.getReceivedMessages()[0];
			assertTrue(mail.getSubject().contains("[123456]"));
			String text;
			try (PDDocument document = pdf(greenMail)) {
				text = new PDFTextStripper().getText(document);
			}
			assertTrue(text.contains("9783161484100"), text);
			assertTrue(text.contains("Emil und die Detektive"), text);
			assertTrue(!text.contains("Momo"), text);
			assertTrue(text.contains("12.50 EUR") || text.contains("12,50 EUR"), text);
			// 2 copies at 12.50 make 25.00, and with 7 % VAT 26.75; either decimal separator is
			// accepted.
			assertTrue(text.contains("25.00 EUR") || text.contains("25,00 EUR"), text);
			assertTrue(text.contains("26.75 EUR") || text.contains("26,75 EUR"), text);
			// The first quote is numbered 1 and stored as the last quote ID.
			assertEquals("1", Parameter.getInstance().getValue(Parameter.LAST_QUOTE_ID));
		}
		finally {
			greenMail.stop();
		}
	}

	@Test
	void quoteOverSeveralPagesEndsWithItsSums(@TempDir Path dir) throws Exception {
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();
		try {
			String[][] entries = new String[40][];
			for (int i = 0; i < entries.length; i++) {
				// Forty EANs ending 00 to 39 stay distinct; each costs 10.
				entries[i] = new String[] {String.format("97800000000%02d", i), "Titel " + i, "10"};
			}
			CatalogQuote quote = open(dir, greenMail, entries);
			// a six-digit quote number, whose ID is narrower than its column
			Parameter.getInstance().set(Parameter.LAST_QUOTE_ID, 99999);
			JTable table = find(quote, JTable.class, null);
			for (int row = 0; row < entries.length; row++) {
				type(table, row, "2");
			}
			SwingUtilities.invokeAndWait(find(quote, MustButton.class, "Bestellung")::doClick);
			assertTrue(greenMail.waitForIncomingEmail(30000, 1), status.getText());
			try (PDDocument document = pdf(greenMail)) {
				int pages = document.getNumberOfPages();
				assertTrue(pages > 1, "pages: " + pages);
				// one more copy of each of the 40 entries at 10.00 EUR and 7 % VAT: the grand total follows the last entry, not the first page's
				String first = text(document, 1);
				String last = text(document, pages);
				// The grand total is 40 * 10.00 * 1.07 = 428.00.
				assertTrue(!first.contains("428"), first);
				assertTrue(last.contains("428.00 EUR") || last.contains("428,00 EUR"), last);
				// the rate column has its own title
				assertTrue(last.contains("MwSt.-Satz"), last);
				// the quote ID keeps its size within its column, under the title "Kostenvoranschlag"
				List<TextPosition> glyphs = glyphs(document, 1);
				String drawn = glyphs.stream().map(TextPosition::getUnicode).collect(Collectors.joining());
				// 99999 + 1 gives quote number 100000, placed after the client ID.
				int id = drawn.indexOf("PERPUS-123456-100000");
				int title = drawn.indexOf("Kostenvoranschlag");
				assertTrue(id >= 0 && title >= 0, drawn);
				// The first glyph of the ID must be drawn at 9 pt, within 0.01.
				assertEquals(9, glyphs.get(id).getFontSizeInPt(), 0.01);
				TextPosition idEnd = glyphs.get(id + "PERPUS-123456-100000".length() - 1);
				TextPosition titleEnd = glyphs.get(title + "Kostenvoranschlag".length() - 1);
				// The ID may start at most 2.5 points left of the title's first glyph and end at
				// most 2.5 points right of its last glyph.
				assertTrue(glyphs.get(id).getXDirAdj() >= glyphs.get(title).getXDirAdj() - 2.5f, drawn);
				assertTrue(idEnd.getXDirAdj() + idEnd.getWidthDirAdj() <= titleEnd.getXDirAdj() + titleEnd.getWidthDirAdj() + 2.5f, drawn);
			}
		}
		finally {
			greenMail.stop();
		}
	}
}

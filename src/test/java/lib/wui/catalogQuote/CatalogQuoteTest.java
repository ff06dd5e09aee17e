package lib.wui.catalogQuote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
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

	private final MustStatusPanel status = new MustStatusPanel();

	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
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
		SwingUtilities.invokeAndWait(() -> {
			table.editCellAt(row, CatalogQuote.PREVIEWED_QUANTITY_COLUMN_INDEX);
			((JTextField) table.getEditorComponent()).setText(previewed);
			table.getCellEditor().stopCellEditing();
		});
	}

	@Test
	void quoteIsWrittenAsPdfAndMailed() throws Exception {
		TestDatabase.create(home);
		Files.createDirectories(home.resolve("Perpustakaan"));
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();
		try {
			Parameter.getInstance().set(Parameter.CRISTAL_CLIENT_ID, "123456");
			Parameter.getInstance().set(Parameter.MAIL_SERVER, "localhost");
			Parameter.getInstance().set(Parameter.MAIL_PORT, greenMail.getSmtp().getPort());
			Parameter.getInstance().set(Parameter.MAIL_SENDER, "bibliothek@localhost");
			DoKata doKata = new DoKata();
			DoMedien doMedien = new DoMedien();
			String[][] entries = {{"9783161484100", "Emil und die Detektive", "12.5"}, {"9780306406157", "Momo", "8"}};
			for (String[] entry : entries) {
				doKata.newRowWithNextIdentifierAllocation();
				doKata.setText("EAN", entry[0]);
				doKata.setText("RAKkurz", entry[1]);
				doKata.setText("NormPreis", entry[2]);
				assertTrue(doKata.save());
				doMedien.newRowWithNextIdentifierAllocation();
				doMedien.setInt("KatalogNi", doKata.getIdentifyValueInt());
				assertTrue(doMedien.save());
			}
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
			JTable table = find(quote[0], JTable.class, null);
			assertEquals(2, table.getRowCount());
			int emil = "Momo".equals(table.getValueAt(0, CatalogQuote.TITLE_COLUMN_INDEX)) ? 1 : 0;
			type(table, emil, "3");
			assertEquals("2", table.getValueAt(emil, CatalogQuote.NEEDED_QUANTITY_COLUUMN_INDEX));
			// an emptied quantity is refused, nothing is sent
			type(table, 1 - emil, "");
			MustButton order = find(quote[0], MustButton.class, "Bestellung");
			SwingUtilities.invokeAndWait(order::doClick);
			assertEquals("CatalogQuote Order error message", status.getText().trim());
			type(table, 1 - emil, "1");
			SwingUtilities.invokeAndWait(order::doClick);
			assertTrue(greenMail.waitForIncomingEmail(30000, 1), status.getText());
			MimeMessage mail = greenMail.getReceivedMessages()[0];
			assertTrue(mail.getSubject().contains("[123456]"));
			Multipart parts = (Multipart) mail.getContent();
			Part pdf = parts.getBodyPart(parts.getCount() - 1);
			String text;
			try (PDDocument document = PDDocument.load(pdf.getInputStream())) {
				text = new PDFTextStripper().getText(document);
			}
			assertTrue(text.contains("9783161484100"), text);
			assertTrue(text.contains("Emil und die Detektive"), text);
			assertTrue(!text.contains("Momo"), text);
			assertTrue(text.contains("12.50 EUR") || text.contains("12,50 EUR"), text);
			assertTrue(text.contains("25.00 EUR") || text.contains("25,00 EUR"), text);
			assertTrue(text.contains("26.75 EUR") || text.contains("26,75 EUR"), text);
			assertEquals("1", Parameter.getInstance().getValue(Parameter.LAST_QUOTE_ID));
		}
		finally {
			greenMail.stop();
		}
	}
}

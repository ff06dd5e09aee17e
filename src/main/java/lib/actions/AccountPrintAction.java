/*
 * Builds the whole account as a list of text lines first, then hands it to a SimplePrinting
 * subclass that pages through that list. Database work, header, loan lines and the final count are
 * all done before printing. Printing then runs on its own MustThread, so the caller is not held up
 * by the printer. The printer name is looked up per class in the user's print parameters.
 */
package lib.actions;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.middle.MustAction;
import de.lorvatra.middle.MustThread;
import de.lorvatra.print.SimplePrinting;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import lib.common.Global;
import lib.common.R;
import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoMedien;

/**
 * Prints a reader's account on the printer set for this class: the reader, the date, then one
 * line per loan with due date, barcode and title.
 */
public class AccountPrintAction extends MustAction {
	private final int leserNi;
	private final Component owner;

	public AccountPrintAction(int leserNi, Component owner) {
		this.leserNi = leserNi;
		this.owner = owner;
	}

	public void run() {
		runIndividualStuff();
	}

	protected void runIndividualStuff() {
		DoLeser doLeser = new DoLeser();
		// A non-positive number or a reader that cannot be loaded ends the action with a message,
		// and nothing is printed.
		if (leserNi <= 0 || !doLeser.load(leserNi)) {
			JOptionPane.showMessageDialog(owner, R.getString("Kein_Leser_ausgewaehlt"));
			return;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		List<String> lines = new ArrayList<>();
		lines.add(R.getString("Konto") + ": " + doLeser.getTitledFullName() + " (" + doLeser.getText("AusweisId") + ")");
		lines.add(R.getString("Stand") + ": " + dateFormat.format(new Date()));
		lines.add("");
		DoAusl doAusl = new DoAusl();
		DoMedien doMedien = new DoMedien();
		DoKata doKata = new DoKata();
		// Takes every loan of this reader. Each row then loads its medium, and through the medium
		// its title, for barcode and short title.
		doAusl.select(new WhereConditionForPrepStmts(A.LESER_NI, leserNi), "Rueckgabe");
		while (doAusl.nextRow()) {
			doMedien.load(doAusl.getInt("MedienNi"));
			doKata.load(doMedien.getInt("KatalogNi"));
			lines.add(dateFormat.format(doAusl.getDate("Rueckgabe")) + "   " + doMedien.getText("MedienEtik") + "   " + doKata.getText("RAKkurz"));
		}
		// The query is closed and the data objects freed before printing, because the printer
		// thread only needs the finished lines.
		doAusl.closeQuery();
		lines.add("");
		// Three header lines plus the blank line just added make four non-loan lines. With two
		// loans the list holds 3 + 2 + 1 = 6 lines, so 6 - 4 = 2.
		lines.add(R.getString("Ausleihen") + ": " + (lines.size() - 4));
		doAusl.free();
		doMedien.free();
		doKata.free();
		doLeser.free();
		SimplePrinting printing = new SimplePrinting() {
			protected PageFormat getPageFormat(PrinterJob job) {
				return getPageFormatWithinMargins(job);
			}

			public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
				// One line is held back from what fits. For example, an imageable height of 720
				// with a lineFeed of 12 gives 60 - 1 = 59 lines per page.
				int perPage = (int) (pageFormat.getImageableHeight() / lineFeed) - 1;
				// Page 1 with 59 lines per page starts at index 59, so a list of 59 or fewer lines
				// has only page 0.
				if (pageIndex * perPage >= lines.size()) {
					return NO_SUCH_PAGE;
				}
				for (int i = 0; i < perPage && pageIndex * perPage + i < lines.size(); i++) {
					// The offset (i + 1) * lineFeed is used because drawString places text on its
					// baseline. Starting at i = 0 would draw the first line above the imageable
					// area.
					g.drawString(lines.get(pageIndex * perPage + i), (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY() + (i + 1) * lineFeed);
				}
				return PAGE_EXISTS;
			}
		};
		printing.setPrinter(Global.getInstance().getParametersForPrintingUser().getPrinterName(AccountPrintAction.class));
		new MustThread(() -> printing.print(R.getString("Konto"))).start();
	}
}

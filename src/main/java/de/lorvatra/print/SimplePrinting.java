package de.lorvatra.print;

import de.lorvatra.io.Logger;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

/**
 * A print job through java.awt.print: subclasses draw each page in print(Graphics, PageFormat,
 * int), keeping the current height in curY.
 */
public abstract class SimplePrinting extends MustDrawer implements Printable {
    /**
     * the current vertical print position
     */
    protected double curY;
    /**
     * the height of a line
     */
    protected int lineFeed = 12;
    /**
     * Print units are 1/72 inch, so 57 is about 20 mm. rightPrintEnding is measured from the left
     * edge, which leaves 538 - 57 = 481 units of width.
     */
    private int leftPrintStart = 57;
    private int topPrintStart = 57;
    private int rightPrintEnding = 538;
    private String printerName;
    /**
     * Bit flags read in print(): bit 1 the page setup, bit 2 the print dialog.
     */
    private int printerDialog;

    /**
     * Prints on the printer of this name instead of the default printer.
     */
    public void setPrinter(String printerName) {
        this.printerName = printerName;
    }

    /**
     * The dialogs shown before printing: 0 none, 1 the page setup, 2 the print dialog, 3 both.
     */
    public void setPrinterDialog(int printerDialog) {
        this.printerDialog = printerDialog;
    }

    public int getLeftPrintStart() {
        return leftPrintStart;
    }

    public void setLeftPrintStart(int leftPrintStart) {
        this.leftPrintStart = leftPrintStart;
    }

    public void setTopPrintStart(int topPrintStart) {
        this.topPrintStart = topPrintStart;
    }

    public int getRightPrintEnding() {
        return rightPrintEnding;
    }

    public void setRightPrintEnding(int rightPrintEnding) {
        this.rightPrintEnding = rightPrintEnding;
    }

    /**
     * Runs before the job starts, e.g. to load the data to print.
     */
    protected void beforePrinting() {
        // Resets curY for every job, so a second print() starts at the top again.
        curY = topPrintStart;
    }

    /**
     * The page format of the job: the printer's default paper, all of it printable, since the
     * subclasses place everything from the paper's edge, their margins included.
     */
    protected PageFormat getPageFormat(PrinterJob job) {
        PageFormat pageFormat = job.defaultPage();
        Paper paper = pageFormat.getPaper();
        paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        pageFormat.setPaper(paper);
        return pageFormat;
    }

    /**
     * The printer's default paper with the margins that leftPrintStart, topPrintStart and
     * rightPrintEnding measure from its edges, for prints that draw inside the imageable area.
     */
    protected PageFormat getPageFormatWithinMargins(PrinterJob job) {
        PageFormat pageFormat = job.defaultPage();
        Paper paper = pageFormat.getPaper();
        // The bottom margin equals the top one: paper 842 high with topPrintStart 57 leaves 728
        // units of height.
        paper.setImageableArea(leftPrintStart, topPrintStart, rightPrintEnding - leftPrintStart, paper.getHeight() - 2 * topPrintStart);
        pageFormat.setPaper(paper);
        return pageFormat;
    }

    public void print() {
        print(getClass().getSimpleName());
    }

    public void print(String title) {
        print(title, 1);
    }

    /**
     * Prints the pages as one job of this title; returns when the job is spooled, or at once when
     * a dialog is cancelled. Failures are logged.
     */
    public void print(String title, int copies) {
        beforePrinting();
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(title);
        job.setCopies(copies);
        try {
            if (printerName != null) {
                // Without a match the default printer stays. Names compare case-insensitively, and
                // among several matches the last one wins.
                for (PrintService service : PrinterJob.lookupPrintServices()) {
                    if (service.getName().equalsIgnoreCase(printerName)) {
                        job.setPrintService(service);
                    }
                }
            }
            PageFormat pageFormat = getPageFormat(job);
            if ((printerDialog & 1) != 0) {
                PageFormat chosen = job.pageDialog(pageFormat);
                // pageDialog returns the same object when cancelled and a new one when confirmed.
                if (chosen == pageFormat) {
                    return;
                }
                pageFormat = chosen;
            }
            // Set after the page dialog, so print(Graphics, PageFormat, int) receives the chosen
            // format.
            job.setPrintable(this, pageFormat);
            if ((printerDialog & 2) != 0 && !job.printDialog()) {
                return;
            }
            job.print();
        }
        catch (PrinterException e) {
            // Failures of setPrintService, the dialogs or the job end here and never reach the
            // caller.
            Logger.getInstance().error(getClass(), e);
        }
    }
}

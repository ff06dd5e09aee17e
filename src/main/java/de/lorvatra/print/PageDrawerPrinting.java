package de.lorvatra.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Prints the pages of a PageDrawer, shifted by its format's motive offset.
 */
public class PageDrawerPrinting extends SimplePrinting {
    private final PageDrawer pageDrawer;

    public PageDrawerPrinting(PageDrawer pageDrawer) {
        this.pageDrawer = pageDrawer;
    }

    /**
     * The format set on the drawer (setFormat), else the drawer's own for this job.
     */
    protected PageFormat getPageFormat(PrinterJob job) {
        // The drawer's format is created at most once and then reused for later jobs.
        return pageDrawer.pageFormat != null ? pageDrawer.pageFormat : pageDrawer.getPageFormat(job);
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // Only a MotivePageFormat carries an offset; the translate moves everything
        // pageDrawer.draw draws.
        if (pageFormat instanceof MotivePageFormat) {
            g.translate(((MotivePageFormat) pageFormat).getMotiveOffsetX(), ((MotivePageFormat) pageFormat).getMotiveOffsetY());
        }
        return pageDrawer.draw(g, pageIndex);
    }
}

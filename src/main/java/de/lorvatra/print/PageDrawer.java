package de.lorvatra.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * A drawer of whole pages, drawing line by line from the top of the printable area.
 */
public abstract class PageDrawer extends MustDrawer {
    protected MotivePageFormat pageFormat;
    /**
     * the height already used on the page, from the top of the printable area
     */
    protected int currentPosY;
    /**
     * the space in print units left between two lines
     */
    protected int lineSpace = 2;

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * The format set before, else the printer job's default page.
     */
    public MotivePageFormat getPageFormat(PrinterJob printerJob) {
        // Built once and kept, so later calls return the same object, even for another printer
        // job.
        if (pageFormat == null) {
            PageFormat defaultPage = printerJob.defaultPage();
            pageFormat = new MotivePageFormat();
            pageFormat.setPaper(defaultPage.getPaper());
            pageFormat.setOrientation(defaultPage.getOrientation());
        }
        return pageFormat;
    }

    /**
     * Draws the page of the given index.
     * @return Printable.PAGE_EXISTS or Printable.NO_SUCH_PAGE
     */
    public abstract int draw(Graphics g, int pageIndex);

    /**
     * Goes back to the first line.
     */
    protected void startFromBeginning() {
        currentPosY = 0;
    }

    /**
     * Draws the text as next line, x measured from the left of the printable area; a null text
     * leaves the line empty.
     */
    protected void drawLine(Graphics g, String text, int x) {
        drawLineVariant2(g, text, x + (int) pageFormat.getImageableX());
    }

    /**
     * Draws the text as next line, x measured from the left edge of the paper.
     */
    protected void drawLineVariant2(Graphics g, String text, int x) {
        // The ascent comes before the baseline and descent plus lineSpace after it. With ascent 9,
        // descent 3 and lineSpace 2, currentPosY grows by 14.
        currentPosY += g.getFontMetrics().getAscent();
        // A null text still uses a full line's height.
        if (text != null) {
            g.drawString(text, x, (int) pageFormat.getImageableY() + currentPosY);
        }
        currentPosY += g.getFontMetrics().getDescent() + lineSpace;
    }

    /**
     * Outlines the printable area in light gray.
     */
    protected void drawBoundaryHints(Graphics g) {
        Color color = g.getColor();
        g.setColor(Color.LIGHT_GRAY);
        // drawRect covers width + 1 pixels, so minus 1 keeps the right and bottom edges inside the
        // area.
        g.drawRect((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(), (int) pageFormat.getImageableWidth() - 1, (int) pageFormat.getImageableHeight() - 1);
        g.setColor(color);
    }
}

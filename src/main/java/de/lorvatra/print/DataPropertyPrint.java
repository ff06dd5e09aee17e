/*
 * Collects label/value pairs through append and prints them as pages. The printing system calls
 * print once per page index, and each call lays out all lines again from the start. It counts the
 * page breaks but draws only what falls on the requested page, so every call must see the same
 * lines and page format.
 */
package de.lorvatra.print;

import de.lorvatra.dataobj.Identifier;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

/**
 * Prints the properties of one record as lines of label and value, over as many pages as needed.
 * A subclass loads the record and appends its lines.
 */
public abstract class DataPropertyPrint extends SimplePrinting {
    private final Vector<String[]> lines = new Vector<String[]>();

    /**
     * Loads the record and appends its properties.
     */
    public abstract void load(Identifier identifier);

    protected void append(String label, String value) {
        lines.add(new String[] {label, value});
    }

    @Override
    protected PageFormat getPageFormat(PrinterJob job) {
        return getPageFormatWithinMargins(job);
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {
        int left = (int) pf.getImageableX();
        // Labels take the first 150 units and are cut 5 units short of the value column.
        int valueX = left + 150;
        // The first baseline lies one lineFeed below the top of the printable area.
        int top = (int) pf.getImageableY() + lineFeed;
        int bottom = (int) (pf.getImageableY() + pf.getImageableHeight());
        int page = 0;
        curY = top;
        for (String[] line : lines) {
            Vector<String> values = wrap(line[1], g, left + (int) pf.getImageableWidth() - valueX);
            // An entry whose wrapped value does not fit moves to a new page, unless it already
            // starts at the top, so no empty page is ever emitted.
            if (curY + values.size() * lineFeed > bottom && curY > top) {
                page++;
                curY = top;
            }
            if (page == pageIndex) {
                setOnBold(g);
                g.drawString(limit(line[0], g, valueX - left - 5), left, (int) curY);
                resetFont(g);
            }
            for (String value : values) {
                if (page == pageIndex) {
                    g.drawString(value, valueX, (int) curY);
                }
                curY += lineFeed;
            }
        }
        // If the lines fill two pages, page ends at 1: indices 0 and 1 exist and 2 gives
        // NO_SUCH_PAGE. With no lines, page 0 still exists, blank.
        return pageIndex <= page ? PAGE_EXISTS : NO_SUCH_PAGE;
    }
}

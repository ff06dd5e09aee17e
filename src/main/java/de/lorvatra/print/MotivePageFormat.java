package de.lorvatra.print;

import java.awt.print.PageFormat;

/**
 * A page format whose printed motive may be shifted on the paper and may show boundary hints.
 */
public class MotivePageFormat extends PageFormat {
    /**
     * Offsets in print units, added to the drawing origin by PageDrawerPrinting before each page
     * is drawn.
     */
    private int motiveOffsetX;
    private int motiveOffsetY;
    private boolean boundaryHint;

    public void setMotiveOffsetX(int motiveOffsetX) {
        this.motiveOffsetX = motiveOffsetX;
    }

    public void setMotiveOffsetY(int motiveOffsetY) {
        this.motiveOffsetY = motiveOffsetY;
    }

    public int getMotiveOffsetX() {
        return motiveOffsetX;
    }

    public int getMotiveOffsetY() {
        return motiveOffsetY;
    }

    /**
     * Whether the printable area is outlined, as a help for adjusting the paper.
     */
    public boolean isBoundaryHint() {
        return boundaryHint;
    }
}

package de.lorvatra.middle;

import java.util.Vector;

/**
 * The media an RFID reader has seen in one read.
 */
public class RFIDPackage {
    /**
     * one medium read, named by the label (barcode) stored on its tag
     */
    public static class Media {
        public String label;
    }

    /**
     * The list starts empty rather than null.
     */
    public Vector<Media> medien = new Vector<Media>();
}

package de.lorvatra.print;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws a barcode in Code 39 (with the Full ASCII pairs of '!' to ',') or Interleaved 2 of 5 with its text centred below.
 */
public class BarcodeDrawer {
    public static final int CODE39 = 0;
    public static final int INTERLEAVED_2_OF_5 = 1;

    /**
     * The order must match CODE39_PATTERNS index for index; '*' is the start and stop character.
     */
    private static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%";
    /**
     * per character its nine elements, bar and space alternating, w wide and n narrow
     */
    private static final String[] CODE39_PATTERNS = {"nnnwwnwnn", "wnnwnnnnw", "nnwwnnnnw", "wnwwnnnnn", "nnnwwnnnw",
            "wnnwwnnnn", "nnwwwnnnn", "nnnwnnwnw", "wnnwnnwnn", "nnwwnnwnn", "wnnnnwnnw", "nnwnnwnnw", "wnwnnwnnn",
            "nnnnwwnnw", "wnnnwwnnn", "nnwnwwnnn", "nnnnnwwnw", "wnnnnwwnn", "nnwnnwwnn", "nnnnwwwnn", "wnnnnnnww",
            "nnwnnnnww", "wnwnnnnwn", "nnnnwnnww", "wnnnwnnwn", "nnwnwnnwn", "nnnnnnwww", "wnnnnnwwn", "nnwnnnwwn",
            "nnnnwnwwn", "wwnnnnnnw", "nwwnnnnnw", "wwwnnnnnn", "nwnnwnnnw", "wwnnwnnnn", "nwwnwnnnn", "nwnnnnwnw",
            "wwnnnnwnn", "nwwnnnwnn", "nwnnwnwnn", "nwnwnwnnn", "nwnwnnnwn", "nwnnnwnwn", "nnnwnwnwn"};
    /**
     * per digit its five bars (or spaces), w wide and n narrow
     */
    private static final String[] I25_PATTERNS = {"nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"};
    /**
     * Wide is three times narrow, so a Code 39 character with its gap is 6×0.7 + 3×2.1 + 0.7 =
     * 11.2 units wide, and an Interleaved 2 of 5 pair is 12.6.
     */
    private static final double NARROW = 0.7;
    private static final double WIDE = 2.1;
    private static final double HEIGHT = 25;

    private int barcodeType = CODE39;

    public void setBarcodeType(int barcodeType) {
        this.barcodeType = barcodeType;
    }

    /**
     * Draws the barcode with its upper left corner at x/y; characters it cannot show are left out.
     */
    public void drawBarcode(Graphics2D g, String content, int x, int y, Font font) {
        StringBuilder elements = new StringBuilder();
        if (barcodeType == INTERLEAVED_2_OF_5) {
            // \D leaves only ASCII digits, so charAt minus '0' below stays within 0 to 9.
            String digits = content.replaceAll("\\D", "");
            // Digits go in pairs, the first as bars and the second as the spaces between them, so
            // an odd count gets a leading 0: "123" becomes the pairs 01 and 23.
            if (digits.length() % 2 == 1) {
                digits = "0" + digits;
            }
            // The start pattern is narrow bar, space, bar, space; the stop pattern below is wide
            // bar, narrow space, narrow bar.
            elements.append("nnnn");
            for (int i = 0; i < digits.length(); i += 2) {
                String bars = I25_PATTERNS[digits.charAt(i) - '0'];
                String spaces = I25_PATTERNS[digits.charAt(i + 1) - '0'];
                for (int j = 0; j < 5; j++) {
                    elements.append(bars.charAt(j)).append(spaces.charAt(j));
                }
            }
            elements.append("wnn");
        }
        else {
            // '*' is removed from the content because it marks start and stop.
            for (char c : ("*" + content.toUpperCase().replace("*", "") + "*").toCharArray()) {
                // Full ASCII: '!' to ',' outside the basic set are "/A" to "/L", so "#SCHADEN" reads as such
                String part = CODE39_CHARS.indexOf(c) < 0 && c >= '!' && c <= ',' ? "/" + (char) ('A' + c - '!') : String.valueOf(c);
                for (char p : part.toCharArray()) {
                    int index = CODE39_CHARS.indexOf(p);
                    // Characters in neither set are left out of the bars but still printed in the
                    // text.
                    if (index >= 0) {
                        // The extra 'n' is the gap between characters and keeps every character
                        // starting on a bar.
                        elements.append(CODE39_PATTERNS[index]).append('n');
                    }
                }
            }
        }
        double pos = x;
        for (int i = 0; i < elements.length(); i++) {
            double width = elements.charAt(i) == 'w' ? WIDE : NARROW;
            // Even positions are bars, odd ones spaces.
            if (i % 2 == 0) {
                g.fill(new Rectangle2D.Double(pos, y, width, HEIGHT));
            }
            pos += width;
        }
        g.setFont(font);
        // The text is centred over the whole width; a text wider than the code starts left of x.
        int textX = (int) (x + (pos - x - g.getFontMetrics().stringWidth(content)) / 2);
        // The baseline sits one ascent below the bars, so the top of the text touches them.
        g.drawString(content, textX, (int) (y + HEIGHT) + g.getFontMetrics().getAscent());
    }
}

package de.lorvatra.print;

import java.awt.Font;

/**
 * Style (Font.PLAIN, Font.BOLD ...) and point size of a font to print with.
 */
public class FontSpecification {
    private final int style;
    private final int size;

    public FontSpecification(int style, int size) {
        this.style = style;
        this.size = size;
    }

    public int getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    /**
     * the sans-serif font of this style and size
     */
    public Font getFont() {
        // A new Font on every call; combined styles such as Font.BOLD | Font.ITALIC pass through
        // unchanged.
        return new Font(Font.SANS_SERIF, style, size);
    }
}

package de.lorvatra.print;

/**
 * Holds the kinds of items that are printed on a page.
 */
public class PrintablePage {

    /**
     * something printed on a page
     */
    public static class PrintableItem {
    }

    /**
     * a text printed in its own font
     */
    public static class PrintableTextItem extends PrintableItem {
        private FontSpecification fontSpec;

        /**
         * The style and size for this item's text; getFont() gives the font to draw it with.
         */
        public FontSpecification getFontSpec() {
            return fontSpec;
        }
    }
}

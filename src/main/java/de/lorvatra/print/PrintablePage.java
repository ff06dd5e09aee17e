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
		private final String text;
		private final FontSpecification fontSpec;

		public PrintableTextItem(String text, FontSpecification fontSpec) {
			this.text = text;
			this.fontSpec = fontSpec;
		}

		public String getText() {
			return text;
		}

		public FontSpecification getFontSpec() {
			return fontSpec;
		}
	}
}

package lib.common;

import java.io.IOException;
import java.util.Vector;

import org.apache.pdfbox.pdmodel.font.PDFont;

/** Text measuring for PDF output with pdfbox: string widths, line wrapping, fitting font sizes. */
public class PdfPrinting {

	/** The width of text in points at the given font size. */
	public float getStringWidth(PDFont font, float fontSize, String text) {
		try {
			// pdfbox gives widths in thousandths of the font size; for example, 5000 units at 12
			// pt is 60 pt.
			return font.getStringWidth(text) / 1000 * fontSize;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Breaks text into lines no wider than width, at spaces and line breaks; a word wider than a
	 * whole line is split between characters.
	 */
	public Vector<String> wrap(String longText, float width, PDFont font, float fontSize) {
		Vector<String> lines = new Vector<>();
		// Each line break starts a new line; an empty paragraph gives an empty line.
		for (String paragraph : longText.split("\r?\n")) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				String candidate = line.length() == 0 ? word : line + " " + word;
				if (getStringWidth(font, fontSize, candidate) <= width) {
					line.setLength(0);
					line.append(candidate);
					continue;
				}
				if (line.length() > 0) {
					lines.add(line.toString());
					line.setLength(0);
				}
				// The first character of a line is always placed, even if it alone is wider than
				// width, so the loop always moves on.
				for (char c : word.toCharArray()) {
					if (line.length() > 0 && getStringWidth(font, fontSize, line.toString() + c) > width) {
						lines.add(line.toString());
						line.setLength(0);
					}
					line.append(c);
				}
			}
			// The last line of each paragraph is added even when it is empty, so blank lines in
			// the text stay blank.
			lines.add(line.toString());
		}
		return lines;
	}

	/** The given font size, or the smaller one at which text just fits into width. */
	public float sizeToUseToFitTextInSpace(PDFont font, float fontSize, String text, float width) {
		float textWidth = getStringWidth(font, fontSize, text);
		// Width grows in step with size; for example, 150 pt at 12 pt fitted into 100 pt gives 8
		// pt.
		return textWidth <= width ? fontSize : fontSize * width / textWidth;
	}
}

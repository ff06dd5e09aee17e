package de.lorvatra.dataobj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * A text file read row by row like a data object; the fields of a row are separated by ";" and
 * counted from 1.
 */
public class DataTextObjectWithDelimiter {
	private final Iterator<String> lines;
	private String[] fields = new String[0];

	public DataTextObjectWithDelimiter(String path) throws IOException {
		// The whole file is read into memory at once as UTF-8.
		lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8).iterator();
	}

	/** Moves to the next row that is not empty. */
	public boolean nextRow() {
		while (lines.hasNext()) {
			String line = lines.next();
			if (!line.trim().isEmpty()) {
				// Limit -1 keeps trailing empty fields: "a;;" gives 3 fields.
				fields = line.split(";", -1);
				return true;
			}
		}
		return false;
	}

	public int getFieldCount() {
		return fields.length;
	}

	/** the field at this position (1 is the first), "" beyond the row's end */
	public String getText(int position) {
		// A position of 0 or less throws an ArrayIndexOutOfBoundsException.
		return position <= fields.length ? fields[position - 1].trim() : "";
	}

	public int getInt(int position) {
		// Throws NumberFormatException for text that is not a number, and for an empty field.
		return Integer.parseInt(getText(position));
	}
}

package de.lorvatra.io;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.ExemptibleManagerImplementation;
import de.lorvatra.middle.StatusInfoPresenter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the imports of delimited text files (CSV): reads a file into rows of fields, the
 * delimiter being the first preferred one that the header line holds. Fields may be quoted with
 * ", a doubled "" standing for one; quoted fields may hold delimiters and line breaks.
 * Data objects the import registers are freed with it.
 */
public abstract class CSVImport extends ExemptibleManagerImplementation {

	/** The file holds no data rows. */
	public static class NoDataFoundException extends RuntimeException {
		public NoDataFoundException(String message) {
			super(message);
		}
	}

	/**
	 * The first one found in the header wins, so order matters: a header holding both ; and ,
	 * splits at ;.
	 */
	protected char[] preferredDelimiters = { ';', ',', '\t' };
	protected char delimiter = ';';
	protected AliveConfirmer aliveConfirmer = () -> true;
	protected StatusInfoPresenter statusInfoPresenter = text -> {
	};
	protected DataObjectConstructionDetails dataObjectConstructionDetails;

	/** the delimiters to look for, the most likely first */
	public void setPreferredDelimiter(char[] delimiters) {
		preferredDelimiters = delimiters;
	}

	public void setAliveConfirmer(AliveConfirmer aliveConfirmer) {
		this.aliveConfirmer = aliveConfirmer;
	}

	public void setStatusInfoPresenter(StatusInfoPresenter statusInfoPresenter) {
		this.statusInfoPresenter = statusInfoPresenter;
	}

	public void setDataObjectConstructionDetails(DataObjectConstructionDetails dataObjectConstructionDetails) {
		this.dataObjectConstructionDetails = dataObjectConstructionDetails;
	}

	/**
	 * All rows of the file, the header first; empty lines are left out.
	 *
	 * @param charsetName the file's encoding, UTF-8 when null or empty
	 * @throws NoDataFoundException when there is no row beyond the header
	 */
	protected List<String[]> readRows(String fileName, String charsetName) throws IOException {
		Charset charset = charsetName == null || charsetName.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
		String text = new String(Files.readAllBytes(Paths.get(fileName)), charset);
		// A leading byte order mark is dropped so it does not become part of the first header
		// field.
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		// The delimiter is chosen from the first line only. If that line holds none of the
		// preferred ones, the previous delimiter stays (';' at first).
		int headerEnd = text.indexOf('\n');
		String header = headerEnd < 0 ? text : text.substring(0, headerEnd);
		for (char preferred : preferredDelimiters) {
			if (header.indexOf(preferred) >= 0) {
				delimiter = preferred;
				break;
			}
		}
		List<String[]> rows = new ArrayList<>();
		List<String> fields = new ArrayList<>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		// Runs one step past the end and reads a \n there, so a last line without a line break
		// still ends as a row.
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : '\n';
			if (quoted) {
				// Inside quotes, "" is one quote and a single " ends the quoting. Text after that
				// goes into the same field, e.g. "a"b gives ab. A quote anywhere in a field starts
				// quoting, not only at its start.
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == delimiter) {
				fields.add(field.toString());
				field.setLength(0);
			} else if (c == '\n') {
				fields.add(field.toString());
				field.setLength(0);
				// A line giving a single empty field counts as empty and is left out; a line
				// holding only delimiters is kept.
				if (fields.size() > 1 || !fields.get(0).isEmpty()) {
					rows.add(fields.toArray(new String[0]));
				}
				fields.clear();
			} else if (c != '\r') {
				field.append(c);
			}
		}
		// Fewer than two rows means only a header, or nothing at all.
		if (rows.size() < 2) {
			throw new NoDataFoundException("no data in " + fileName);
		}
		return rows;
	}
}

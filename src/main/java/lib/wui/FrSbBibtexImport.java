package lib.wui;

import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.GenericFileFilter;
import de.lorvatra.wuic.FileSpecification;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.common.MabMapping;
import lib.data.DoKata;

/**
 * Dialog that imports the entries of a BibTeX file (the public format) as catalogue entries from
 * their fields author, title, publisher, year, isbn and series; an entry whose ISBN is in the
 * catalogue is passed over, and one that can't be read or has no title is reported by its key.
 * The counts go to the owner frame if it is a MessageReceiver.
 */
public final class FrSbBibtexImport extends ParameterDialog {
	private static final String[][] FIELDS = { { "author", "Autor" }, { "title", "Titel" }, { "publisher", "Verlag" },
			{ "year", "ErschJahr" }, { "isbn", "ISBN" }, { "series", "Reihe" } };
	private static final Pattern HEAD = Pattern.compile("@\\s*(\\w+)\\s*[{(]\\s*([^,\\s]*)\\s*,");
	/**
	 * A field name is letters, digits, underscores or hyphens, followed by "=".
	 */
	private static final Pattern NAME = Pattern.compile("([\\w-]+)\\s*=\\s*");
	/** BibTeX's commands for the German letters: \\"a (or \\"{a}) for the umlauts, \\ss for sharp s */
	private static final Pattern GERMAN_LETTER = Pattern.compile("\\\\\"\\{?([aouAOU])}?|\\\\ss(?![A-Za-z])\\s*");
	final FileSpecification importFileSpec;

	public FrSbBibtexImport(Frame owner) {
		super(owner);
		setTitle(getAppResStr("BibTeX-Import"));
		newPanel();
		currentAttributeList.appendInfoLine(getAppResStr("Importiert_BibTeX-Eintraege_als_Katalogeintraege"));
		currentAttributeList.appendInfoLine(getAppResStr("Titel_mit_vorhandener_ISBN_werden_uebergangen"));
		currentAttributeList.appendInfoLine(" ");
		importFileSpec = createFileSpecification(getAppResStr("Import-Datei"));
		importFileSpec.setFilter(new GenericFileFilter(new String[] {".bib"}));
		creationEnding();
	}

	@Override
	protected boolean isInputAccepted() {
		if (!new File(importFileSpec.getFileName()).isFile()) {
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"), importFileSpec);
			return false;
		}
		return super.isInputAccepted();
	}

	@Override
	protected void act() {
		GenericInterruptibleThread thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), getTitle());
		Path file = Path.of(importFileSpec.getFileName());
		thread.start((CoreRunnable) details -> {
			DoKata doKata = new DoKata(details);
			List<String> broken = new ArrayList<>();
			int imported = 0;
			try {
				// each entry up to the next line that starts with "@", so a broken one spoils no other
				for (String entry : Files.readString(file, StandardCharsets.UTF_8).split("(?m)^(?=\\s*@)")) {
					// Stopping happens only between entries, and the entries already imported
					// stay.
					if (!thread.isToRun()) {
						break;
					}
					try {
						// A piece not starting with "@" gives null and is skipped without a
						// report.
						Map<String, String> fields = entry.trim().startsWith("@") ? parse(entry.trim()) : null;
						if (fields != null) {
							Map<String, String> columns = new HashMap<>();
							for (String[] field : FIELDS) {
								// A missing field becomes "", so every column of FIELDS is
								// present.
								columns.put(field[1], fields.getOrDefault(field[0], ""));
							}
							// BibTeX separates authors by " and ": "A and B" becomes "A; B".
							columns.put("Autor", columns.get("Autor").replace(" and ", "; "));
							if (columns.get("Titel").isEmpty()) {
								throw new IllegalArgumentException(fields.get("key"));
							}
							thread.getThreadControllerFrame().setStatusInformation(columns.get("Titel"));
							// Entries that importEntry refuses, such as ones with an ISBN already
							// in the catalogue, aren't counted.
							if (MabMapping.importEntry(doKata, columns)) {
								imported++;
							}
						}
					} catch (IllegalArgumentException e) {
						// The message is the entry's key or first line, collected for the report
						// to the owner.
						broken.add(e.getMessage());
					}
				}
			} finally {
				// The DoKata is freed even when reading the file throws.
				doKata.free();
			}
			if (ownerFrame instanceof MessageReceiver) {
				((MessageReceiver) ownerFrame).receive(imported + " " + getAppResStr("Titel_importiert.")
						+ (broken.isEmpty() ? "" : " " + getAppResStr("Fehlerhafte_Eintraege") + ": " + String.join(", ", broken)));
			}
		});
	}

	/**
	 * The fields of the entry, names in lower case, its key as "key"; null for @comment, @string
	 * and @preamble. A broken entry throws an IllegalArgumentException with its key or first line.
	 */
	private static Map<String, String> parse(String entry) {
		Matcher head = HEAD.matcher(entry);
		// This is checked before the head, so these entry types, in any case, never count as
		// broken.
		if (entry.matches("(?s)@\\s*(?i:comment|string|preamble)\\b.*")) {
			return null;
		}
		if (!head.lookingAt()) {
			// Without a readable head there is no key, so the first line names the entry.
			throw new IllegalArgumentException(entry.split("\\R")[0]);
		}
		Map<String, String> fields = new HashMap<>();
		fields.put("key", head.group(2));
		int pos = head.end();
		while (true) {
			pos = skip(entry, pos);
			// Either "}" or ")" ends the entry, whichever one opened it.
			if (pos < entry.length() && "})".indexOf(entry.charAt(pos)) >= 0) {
				return fields;
			}
			Matcher name = NAME.matcher(entry).region(pos, entry.length());
			// The result is -1 when there is no "name =" or the value isn't closed.
			int end = name.lookingAt() ? valueEnd(entry, name.end()) : -1;
			if (end < 0) {
				throw new IllegalArgumentException(head.group(2));
			}
			// \"a or \"{a} becomes ä, and \ss with the space after it becomes ß: "Stra\ss e" gives
			// "Straße".
			String value = GERMAN_LETTER.matcher(entry.substring(name.end(), end))
					.replaceAll(letter -> letter.group(1) == null ? "\u00df" : String.valueOf("\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc".charAt("aouAOU".indexOf(letter.group(1)))));
			// Braces and quotes are dropped and runs of whitespace become one space. Names are
			// lower-cased, so a repeated field overwrites the earlier one.
			fields.put(name.group(1).toLowerCase(), value.replaceAll("[{}\"]", "").replaceAll("\\s+", " ").trim());
			pos = skip(entry, end);
			// The comma may be left out before the closing bracket, and a trailing comma is
			// allowed. Anything else after a value makes the entry broken.
			if (pos < entry.length() && entry.charAt(pos) == ',') {
				pos++;
			} else if (pos >= entry.length() || "})".indexOf(entry.charAt(pos)) < 0) {
				throw new IllegalArgumentException(head.group(2));
			}
		}
	}

	/** The position after the value that starts at pos ({…}, "…" or a word), -1 if there is none or it is not closed. */
	private static int valueEnd(String entry, int pos) {
		if (pos >= entry.length()) {
			return -1;
		}
		char first = entry.charAt(pos);
		// A bare word, such as 2001, is letters and digits only and is taken as it stands.
		if (first != '{' && first != '"') {
			int end = pos;
			while (end < entry.length() && Character.isLetterOrDigit(entry.charAt(end))) {
				end++;
			}
			return end > pos ? end : -1;
		}
		// Braces are counted, so a "{" value ends only when its outer brace closes: "{The
		// {TeX}book}". A quote ends a "…" value only outside braces, and never the opening quote
		// itself.
		int depth = 0;
		for (int i = pos; i < entry.length(); i++) {
			char c = entry.charAt(i);
			depth += c == '{' ? 1 : c == '}' ? -1 : 0;
			if (depth == 0 && (first == '{' ? c == '}' : c == '"' && i > pos)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * This returns the first non-whitespace position at or after pos, or the length if there is
	 * none.
	 */
	private static int skip(String entry, int pos) {
		while (pos < entry.length() && Character.isWhitespace(entry.charAt(pos))) {
			pos++;
		}
		return pos;
	}
}

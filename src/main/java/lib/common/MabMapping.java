package lib.common;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.data.DoKata;
import lib.data.DoMedArt;

/**
 * The MAB2 fields (the public exchange format of German libraries) that the catalogue's columns
 * need: 100 author, 331 title, 403 edition, 410 place, 412 publisher, 425 year, 451 series,
 * 540 ISBN and 710 catchwords, one field each. A record is the 24-character record label, then
 * each field as its number, an indicator (written blank) and its text, ended by 0x1E, and the
 * record ends with 0x1D; files and answers are UTF-8. Other fields are skipped when read.
 */
public final class MabMapping {
	/**
	 * Each pair is the MAB2 field number, then the catalogue column. This order is the field order
	 * of written records and the key order of the column maps.
	 */
	private static final String[][] FIELDS = { { "100", "Autor" }, { "331", "Titel" }, { "403", "Auflage" }, { "410", "Verlagsort" },
			{ "412", "Verlag" }, { "425", "ErschJahr" }, { "451", "Reihe" }, { "540", "ISBN" }, { "710", "Schlagwort" } };
	/**
	 * The MAB2 field terminator (0x1E) and record terminator (0x1D), also used as split patterns
	 * in read.
	 */
	private static final String FIELD_END = "\u001e", RECORD_END = "\u001d";
	private static final Pattern YEAR = Pattern.compile("\\d{4}");

	private MabMapping() {
	}

	/** The mapped columns of the catalogue entry; a year 0 is empty. */
	public static Map<String, String> columns(DoKata doKata) {
		Map<String, String> columns = new LinkedHashMap<>();
		for (String[] field : FIELDS) {
			// ErschJahr is a number column, so a year of 0 turns into "" here rather than "0".
			columns.put(field[1], field[1].equals("ErschJahr") ? doKata.getIntAsStringZeroSuppressed(field[1]) : doKata.getText(field[1]));
		}
		return columns;
	}

	/** The MAB2 record of the columns; each catchword (ApplConst.CATCHWORD_SEPARATORS) in a field of its own. */
	public static String record(Map<String, String> columns) {
		StringBuilder fields = new StringBuilder();
		for (String[] field : FIELDS) {
			String value = columns.getOrDefault(field[1], "");
			// Only catchwords are split, so each one gets a field of its own. The separators sit
			// inside a regex character class, so they must be characters that stand for themselves
			// there.
			for (String text : field[1].equals("Schlagwort") ? value.split("[" + ApplConst.CATCHWORD_SEPARATORS + "]") : new String[] { value }) {
				if (!text.trim().isEmpty()) {
					// Line breaks and the blanks around them become one space, so no field text
					// holds a break. Blank texts are skipped, so no empty field is written.
					fields.append(field[0]).append(' ').append(text.trim().replaceAll("\\s*\\R\\s*", " ")).append(FIELD_END);
				}
			}
		}
		// The label counts UTF-8 bytes, not chars. For example, the single field "331 Faust" is 10
		// bytes, plus 1 for the record end, plus 24, so the label starts "00035". A 'ü' counts 2.
		fields.append(RECORD_END);
		// label: record length, status n(ew), version M2.0, indicator and subfield code lengths, data start 24, record type h
		return String.format("%05dnM2.01200024      h", 24 + fields.toString().getBytes(StandardCharsets.UTF_8).length) + fields;
	}

	/** The records of the text as mapped columns; repeated catchwords are joined by ";", other repeated fields keep the first. */
	public static List<Map<String, String>> read(String text) {
		List<Map<String, String>> records = new ArrayList<>();
		for (String record : text.split(RECORD_END)) {
			// Leading line breaks between records in a file are dropped. Anything of 24 chars or
			// fewer, such as a bare label or the text after the last 0x1D, is skipped.
			record = record.stripLeading();
			if (record.length() <= 24) {
				continue;
			}
			Map<String, String> columns = new LinkedHashMap<>();
			// Fields are read from the fixed offset 24; the data start written in the label is not
			// consulted.
			for (String field : record.substring(24).split(FIELD_END)) {
				for (String[] mapped : FIELDS) {
					// A field is 3 digits, one indicator char that is not checked, then the text
					// from index 4. Fields with blank text are ignored.
					if (field.length() > 4 && field.startsWith(mapped[0]) && !field.substring(4).trim().isEmpty()) {
						// Two 710 fields give "a;b". For any other field, a second occurrence is
						// dropped.
						columns.merge(mapped[1], field.substring(4).trim(), (first, next) -> mapped[1].equals("Schlagwort") ? first + ";" + next : first);
					}
				}
			}
			records.add(columns);
		}
		return records;
	}

	/** Sets the columns of the entry, with onlyEmpty only those still empty; the ISBN is its first word, the year its first four digits. */
	public static void fill(DoKata doKata, Map<String, String> columns, boolean onlyEmpty) {
		for (String[] field : FIELDS) {
			String value = columns.getOrDefault(field[1], "");
			if (field[1].equals("ErschJahr")) {
				Matcher year = YEAR.matcher(value);
				// Only the first 4-digit run counts, so "c1998" gives 1998. Text without one
				// leaves the year as it is, as does onlyEmpty with a year above 0.
				if (year.find() && !(onlyEmpty && doKata.getInt("ErschJahr") > 0)) {
					doKata.setInt("ErschJahr", Integer.parseInt(year.group()));
				}
			} else if (!value.isEmpty() && !(onlyEmpty && !doKata.getText(field[1]).trim().isEmpty())) {
				// Only the ISBN's first word is kept, so "3-12-345678-9 (geb.)" is stored as
				// "3-12-345678-9".
				doKata.setText(field[1], field[1].equals("ISBN") ? value.split("\\s+")[0] : value);
			}
		}
	}

	/**
	 * Adds the columns as a new catalogue entry (a book, short title "Autor: Titel"), unless the
	 * ISBN is in the catalogue already; true when added.
	 */
	public static boolean importEntry(DoKata doKata, Map<String, String> columns) {
		// This uses the same first-word rule as fill, so the lookup matches what would be stored.
		// An empty ISBN skips the check, so such entries are always added.
		String isbn = columns.getOrDefault("ISBN", "").split("\\s+")[0];
		if (!isbn.isEmpty() && doKata.loadFirst(new WhereConditionForPrepStmts("ISBN", isbn))) {
			return false;
		}
		doKata.newRowWithNextIdentifierAllocation();
		fill(doKata, columns, false);
		// The type is the first of DoMedArt.StaticShortDescriptions.
		doKata.setText("MedArtKb", DoMedArt.StaticShortDescriptions[0]);
		String autor = doKata.getText("Autor");
		// Gives e.g. "Goethe: Faust", or just "Faust" when there is no author.
		doKata.setText("RAKkurz", (autor.isEmpty() ? "" : autor + ": ") + doKata.getText("Titel"));
		return doKata.save();
	}

	/** The columns as catalogue data to present. */
	public static CatalogData toCatalogData(Map<String, String> columns) {
		CatalogData data = new CatalogData();
		data.autor = columns.getOrDefault("Autor", "");
		data.titel = columns.getOrDefault("Titel", "");
		data.auflage = columns.getOrDefault("Auflage", "");
		data.verlagsort = columns.getOrDefault("Verlagsort", "");
		data.verlag = columns.getOrDefault("Verlag", "");
		data.erschJahr = columns.getOrDefault("ErschJahr", "");
		data.reihe = columns.getOrDefault("Reihe", "");
		data.ISBN = columns.getOrDefault("ISBN", "");
		data.schlagwort = columns.getOrDefault("Schlagwort", "");
		return data;
	}
}

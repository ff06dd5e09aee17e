package lib.common;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.CSVImport;
import de.lorvatra.util.DateString;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.data.DoFachber;
import lib.data.DoKata;
import lib.data.DoKlarSyst;
import lib.data.DoMandant;
import lib.data.DoMedien;
import lib.data.DoNichtVf;
import lib.data.DoSperrKat;
import lib.data.DoSprache;

/**
 * Import of a file of ExportKatalogData: its header names the catalogue columns, then the media
 * columns, by their descriptions. The rows of one catalogue entry (its internal number) give one
 * new entry, each row with a new barcode a copy of it. Key columns come as texts and find, or
 * create, the row of that text.
 */
public class KatalogDataImport extends CSVImport {
	/**
	 * Keyed by each lookup's unique key name. set() resolves a column of that field name from its
	 * text to a key instead of reading its value.
	 */
	private final Map<String, DataObject> lookups = new HashMap<>();
	private int titelAmount, medienAmount;

	public KatalogDataImport(DataObjectConstructionDetails details) {
		dataObjectConstructionDetails = details;
		for (DataObject lookup : new DataObject[] {new DoSperrKat(details), new DoFachber(details), new DoSprache(details),
				new DoMandant(details), new DoNichtVf(details), new DoKlarSyst(details)}) {
			lookups.put(lookup.getUniqueKeyName(), lookup);
			register(lookup);
		}
	}

	/** Imports the file, read in the charset (UTF-8 when null). */
	public void importFromTextFile(String fileName, Charset charset) throws IOException {
		List<String[]> rows = readRows(fileName, charset == null ? null : charset.name());
		String[] header = rows.get(0);
		AbstractAttribute[] columns = new AbstractAttribute[header.length];
		// The header must list catalogue columns in DoKata.attributes order, then media columns in
		// DoMedien order; attributes without a header cell are skipped. Cells after medienEnd stay
		// null and are ignored.
		int medienStart = map(header, 0, DoKata.attributes, columns);
		int medienEnd = map(header, medienStart, DoMedien.attributes, columns);
		// Zero means not even the first header cell matched a catalogue attribute.
		if (medienStart == 0) {
			throw new NoDataFoundException(R.getString("Keine_Katalogdaten-Spalten") + ": " + fileName);
		}
		DoKata doKata = new DoKata(dataObjectConstructionDetails);
		DoMedien doMedien = new DoMedien(dataObjectConstructionDetails);
		register(doKata);
		register(doMedien);
		Map<String, Integer> katalogNis = new HashMap<>();
		for (String[] row : rows.subList(1, rows.size())) {
			if (!aliveConfirmer.isToRun()) {
				break;
			}
			String katalogNi = value(row, columns, 0, medienStart, "KatalogNi");
			String barcode = value(row, columns, medienStart, medienEnd, "MedienEtik");
			// A row whose barcode is already stored is skipped whole, catalogue columns included.
			// It also adds no number to katalogNis, so a later row of that number creates a new
			// entry.
			if (!barcode.isEmpty() && doMedien.loadByBarcode(barcode)) {
				continue;
			}
			statusInfoPresenter.setStatusInformation(barcode);
			// katalogNis maps the file's numbers to the new keys, so rows sharing a number share
			// one entry. An empty number always creates a new entry.
			if (katalogNi.isEmpty() || !katalogNis.containsKey(katalogNi)) {
				doKata.newRowWithNextIdentifierAllocation();
				set(doKata, row, columns, 0, medienStart);
				doKata.save();
				titelAmount++;
				katalogNis.put(katalogNi, doKata.getIdentifyValueInt());
			}
			if (!barcode.isEmpty()) {
				doMedien.newRowWithNextIdentifierAllocation();
				set(doMedien, row, columns, medienStart, medienEnd);
				// Set after set(), so the new entry's key replaces any catalogue number the media
				// columns carried.
				doMedien.setInt("KatalogNi", katalogNis.get(katalogNi));
				doMedien.save();
				medienAmount++;
			}
		}
	}

	/** The counts of the titles and copies of the last import. */
	public String getResultMessage() {
		return titelAmount + " " + R.getString("Titel_importiert.") + " " + medienAmount + " " + R.getString("Medien");
	}

	/** Maps the header cells from start on to the attributes, in their order; the position after them. */
	private static int map(String[] header, int start, AbstractAttribute[] attributes, AbstractAttribute[] columns) {
		int pos = start;
		for (AbstractAttribute attribute : attributes) {
			// Compared trimmed and case-sensitively with the description. A non-matching cell is
			// tried against the next attribute, and pos stays.
			if (pos < header.length && header[pos].trim().equals(attribute.getDescription())) {
				columns[pos++] = attribute;
			}
		}
		return pos;
	}

	private static String value(String[] row, AbstractAttribute[] columns, int from, int to, String fieldName) {
		for (int i = from; i < to; i++) {
			if (columns[i].getFieldName().equals(fieldName)) {
				// A row shorter than the header gives "" for the missing cells.
				return i < row.length ? row[i].trim() : "";
			}
		}
		return "";
	}

	/** Sets the columns from..to-1 of the row but the key, each by its type. */
	private void set(DataObject dataObject, String[] row, AbstractAttribute[] columns, int from, int to) {
		for (int i = from; i < to; i++) {
			String name = columns[i].getFieldName(), text = i < row.length ? row[i].trim() : "";
			// The key is never taken from the file; newRowWithNextIdentifierAllocation has already
			// given it.
			if (name.equals(dataObject.getUniqueKeyName())) {
				continue;
			}
			int type = columns[i].getType();
			// Checked before the type, so an INTEGER lookup column takes the key of its text, not
			// its number.
			if (lookups.containsKey(name)) {
				dataObject.setInt(name, keyOf(lookups.get(name), text));
			} else if (type == Types.INTEGER) {
				// Empty or non-numeric text stores 0.
				dataObject.setInt(name, text.matches("-?\\d+") ? Integer.parseInt(text) : 0);
			} else if (type == Types.DECIMAL) {
				// A decimal comma is accepted: "12,50" is stored as "12.50". toPlainString writes
				// no exponent, so "1E+3" becomes "1000".
				dataObject.setText(name, text.isEmpty() ? "0" : new BigDecimal(text.replace(',', '.')).toPlainString());
			} else if (type == Types.BOOLEAN) {
				// Only "true" in any case or "1" count as true. Everything else, empty included,
				// is false.
				dataObject.setBoolean(name, "true".equalsIgnoreCase(text) || "1".equals(text));
			} else if (type == Types.DATE) {
				// Unreadable text stores a null date.
				dataObject.setDate(name, date(text));
			} else {
				dataObject.setText(name, text);
			}
		}
	}

	/** The key of the row with the text, created if missing; 0 for no text. KlarSyst texts are code and meaning. */
	private static int keyOf(DataObject dataObject, String text) {
		if (text.isEmpty()) {
			return 0;
		}
		AbstractAttribute[] attributes = dataObject.getAttributes();
		// A KlarSyst text splits at its first space: "512 Geschichte" gives "512" and
		// "Geschichte". Other lookups use the whole text.
		String[] parts = dataObject instanceof DoKlarSyst ? text.split(" ", 2) : new String[] {text};
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(attributes[1].getFieldName(), parts[0]);
		if (parts.length > 1) {
			where.append(attributes[2].getFieldName(), parts[1]);
		}
		// A found row is reused, else one is saved with the parts in the attributes after the
		// first. Repeated texts therefore share one key.
		if (!dataObject.loadFirst(where)) {
			dataObject.newRowWithNextIdentifierAllocation();
			for (int i = 0; i < parts.length; i++) {
				dataObject.setText(attributes[i + 1], parts[i]);
			}
			dataObject.save();
		}
		return dataObject.getIdentifyValueInt();
	}

	private static java.util.Date date(String text) {
		try {
			return new DateString(text).getSqlDate();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

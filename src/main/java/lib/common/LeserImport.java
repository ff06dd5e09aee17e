package lib.common;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.CSVImport;
import de.lorvatra.util.DateString;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import lib.data.AuslGruBuffer;
import lib.data.DoAuslGru;
import lib.data.DoKurse;
import lib.data.DoLeser;
import lib.data.DoLeserKurse;

/**
 * The reader (pupil) import from CSV files with the common reader columns, and the base of the
 * imports with headers of their own. The header is mapped to
 * columns by setColumnIndex; each row then creates or updates one reader, found by its external
 * ID (Leser.ExternId), its class becoming the loan group and its courses rows of LeserKurse.
 * Course and course-assignment files have the columns "Kurs" (and "Bezeichnung"), resp. "ID" (or
 * "Nachname", "Vorname") and "Kurs". Readers with loans that the file did not hold can then be
 * listed (determineNotMatched) and shifted to former readers.
 */
public class LeserImport extends CSVImport {
	private static final String[][] KURSE_MANDATORY = {{"Kurs"}};
	/**
	 * Each inner array is one alternative. A file passes if it holds every name of one set,
	 * trimmed, in any case.
	 */
	private static final String[][] ZUORDNUNG_MANDATORY = {{"ID", "Kurs"}, {"Nachname", "Vorname", "Kurs"}};

	protected final ExtendedSessionResources esr;
	/** the ID is also the reader's card number */
	protected boolean idInBarcode;
	/** readers not found by their ID are looked for by name */
	protected boolean crossover;
	/** the year the assigned courses are booked for; null: each reader's class level */
	protected String jahrgang;
	/**
	 * Filled by check under the file name. The imports read a file in the charset it was checked
	 * with, or with null if never checked.
	 */
	private final Map<String, String> charsets = new HashMap<>();
	/**
	 * Cache of loan-group keys by name, for the life of this import object.
	 */
	private final Map<String, Integer> auslGruNis = new HashMap<>();
	/**
	 * Filled only by importSchueler, so determineNotMatched must run after it to see the readers.
	 */
	private final Set<Integer> matched = new HashSet<>();
	private final Vector<Identifier> notToDeleteIds = new Vector<>();
	private String[][] lastMandatory = {};
	private String lastOption;
	/**
	 * Counters accumulate over all import calls of this object.
	 */
	private int neu, geaendert, zuordnungen;

	public LeserImport(ExtendedSessionResources esr) {
		this.esr = esr;
		dataObjectConstructionDetails = esr;
	}

	/** Sets of headers of which the pupil file must hold one. */
	protected String[][] getSchuelerMandatory() {
		return new String[][] {{"Nachname", "Vorname"}, {"Nachname", "Rufname"}};
	}

	/** Maps the common headers to their columns (pos counts from 1). */
	protected void setColumnIndex(String header, int pos, ColumnPointer cp) {
		// Lowercased first, so case is ignored. Unknown headers are ignored, and a later duplicate
		// header replaces an earlier one. Subclasses override this for headers of their own.
		switch (header.toLowerCase()) {
		case "id": cp.colId = pos; break;
		case "nachname": cp.colNachname = pos; break;
		case "vorname": case "rufname": cp.colVorname = pos; break;
		case "klasse": cp.colKlasse = pos; break;
		case "jahrgang": case "klassenstufe": cp.colJahrgang = pos; break;
		case "geburtsdatum": cp.colGeburtsdatum = pos; break;
		case "geschlecht": cp.colGesc = pos; break;
		case "strasse": case "stra\u00dfe": cp.colStrasse = pos; break;
		case "plz": cp.colPLZ = pos; break;
		case "ort": cp.colOrt = pos; break;
		case "religion": cp.colReligion = pos; break;
		default:
		}
	}

	/** Null when the pupil file holds the mandatory columns, else a text on what it holds. */
	public String checkSchuelerFile(String fileName, Charset charset) {
		return check(fileName, charset, getSchuelerMandatory());
	}

	public String checkKurseFile(String fileName, Charset charset) {
		return check(fileName, charset, KURSE_MANDATORY);
	}

	public String checkKursZuordnungFile(String fileName, Charset charset) {
		return check(fileName, charset, ZUORDNUNG_MANDATORY);
	}

	/** The columns required in the file checked last. */
	public String getMessageWhatsMissing() {
		StringBuilder text = new StringBuilder(esr.getAppResStr("Erforderliche_Spalten") + ":");
		for (String[] set : lastMandatory) {
			// The first set follows the colon with a space, later ones " / ": "<text>: ID, Kurs /
			// Nachname, Vorname, Kurs".
			text.append(text.charAt(text.length() - 1) == ':' ? " " : " / ").append(String.join(", ", set));
		}
		return text.toString();
	}

	private String check(String fileName, Charset charset, String[][] mandatory) {
		// Stored before reading, so getMessageWhatsMissing can name the sets even when the read
		// fails.
		lastMandatory = mandatory;
		charsets.put(fileName, charset == null ? null : charset.name());
		try {
			String[] header = readRows(fileName, charsets.get(fileName)).get(0);
			for (String[] set : mandatory) {
				if (Arrays.stream(set).allMatch(name -> column(header, name) > 0)) {
					return null;
				}
			}
			return esr.getAppResStr("Vorhandene_Spalten") + ": " + String.join(", ", header);
		} catch (IOException | NoDataFoundException e) {
			// A read failure's message comes back like a mismatch, so any non-null result means
			// the file cannot be used.
			return e.getMessage();
		}
	}

	/** The position (from 1) of the column with the name in the header, 0 if it has none. */
	protected static int column(String[] header, String name) {
		for (int i = 0; i < header.length; i++) {
			if (header[i].trim().equalsIgnoreCase(name)) {
				// Counts from 1 so that 0 can mean absent, which value() relies on.
				return i + 1;
			}
		}
		return 0;
	}

	protected static String value(String[] row, int col) {
		// Column 0 or a cell beyond a short row gives "".
		return col > 0 && col <= row.length ? row[col - 1].trim() : "";
	}

	/** Creates or updates a reader for each row of the pupil file. */
	public void importSchueler(String fileName) throws IOException {
		List<String[]> rows = readRows(fileName, charsets.get(fileName));
		ColumnPointer cp = new ColumnPointer();
		for (int i = 0; i < rows.get(0).length; i++) {
			setColumnIndex(rows.get(0)[i].trim(), i + 1, cp);
		}
		DoLeser doLeser = new DoLeser(dataObjectConstructionDetails);
		for (String[] row : rows.subList(1, rows.size())) {
			if (!aliveConfirmer.isToRun()) {
				break;
			}
			String id = value(row, cp.colId);
			statusInfoPresenter.setStatusInformation(value(row, cp.colNachname) + ", " + value(row, cp.colVorname));
			// A found reader is updated in place; otherwise a new row is created. Each row counts
			// as either new or changed.
			if (find(doLeser, id, value(row, cp.colNachname), value(row, cp.colVorname))) {
				geaendert++;
			} else {
				doLeser.newRowWithNextIdentifierAllocation();
				neu++;
			}
			// ExternId is written only when the ID column exists. An empty cell then clears it.
			if (cp.colId > 0) {
				doLeser.setText("ExternId", id);
				if (idInBarcode) {
					doLeser.setText("AusweisId", id);
				}
			}
			String[][] texts = {{"Nachname", value(row, cp.colNachname)}, {"Vorname", value(row, cp.colVorname)},
					{"Jahrgang", value(row, cp.colJahrgang)}, {"ErBeNanam", value(row, cp.colErBeNanam)},
					{"ErBeVornam", value(row, cp.colErBeVornam)}, {"ErBeSex", value(row, cp.colErBeSex)},
					{"Strasse", value(row, cp.colStrasse)}, {"PLZ", value(row, cp.colPLZ)},
					{"FrSpra1Id", value(row, cp.colFremdsprache1)}, {"FrSpra2Id", value(row, cp.colFremdsprache2)},
					{"FrSpra3Id", value(row, cp.colFremdsprache3)}, {"FrSpra4Id", value(row, cp.colFremdsprache4)},
					{"ReligionId", value(row, cp.colReligion)}};
			int[] cols = {cp.colNachname, cp.colVorname, cp.colJahrgang, cp.colErBeNanam, cp.colErBeVornam, cp.colErBeSex,
					cp.colStrasse, cp.colPLZ, cp.colFremdsprache1, cp.colFremdsprache2, cp.colFremdsprache3, cp.colFremdsprache4, cp.colReligion};
			// Only columns present in the header are written, so absent ones keep their stored
			// values. Present but empty cells clear the field.
			for (int i = 0; i < cols.length; i++) {
				if (cols[i] > 0) {
					doLeser.setText(texts[i][0], texts[i][1]);
				}
			}
			if (cp.colOrt > 0) {
				// "Bonn" with Ortsteil "Beuel" gives "Bonn - Beuel". This is written only when an
				// Ort column exists.
				doLeser.setText("Ort", value(row, cp.colOrt) + (value(row, cp.colOrtsteil).isEmpty() ? "" : " - " + value(row, cp.colOrtsteil)));
			}
			if (cp.colGesc > 0) {
				// Only the first letter is kept, upper-cased: "weiblich" gives "W".
				doLeser.setText("Geschlecht", value(row, cp.colGesc).isEmpty() ? "" : value(row, cp.colGesc).substring(0, 1).toUpperCase());
			}
			if (cp.colGeburtsdatum > 0) {
				doLeser.setDate("Geboren", date(value(row, cp.colGeburtsdatum)));
			}
			if (cp.colSperrung > 0) {
				// Only unsigned digits count, so "-1" or "" stores 0.
				doLeser.setInt("SperrungNi", number(value(row, cp.colSperrung)));
			}
			if (cp.colBuchsatz > 0) {
				doLeser.setInt("Buchsatz", number(value(row, cp.colBuchsatz)));
			}
			if (cp.colKlasse > 0) {
				// The class name becomes the loan group, which is created if missing.
				doLeser.setInt("AuslGruNi", auslGruNi(value(row, cp.colKlasse)));
			}
			if (cp.colFolgeklasse > 0) {
				doLeser.setInt("FoAuslGrNi", auslGruNi(value(row, cp.colFolgeklasse)));
			}
			doLeser.save();
			matched.add(doLeser.getIdentifyValueInt());
			// columnsKurse stays null unless a subclass's setColumnIndex fills it. The empty year
			// lets assign fall back to jahrgang or the reader's year.
			if (cp.columnsKurse != null) {
				for (int col : cp.columnsKurse) {
					if (!value(row, col).isEmpty()) {
						assign(doLeser, value(row, col), "");
					}
				}
			}
		}
		doLeser.free();
	}

	/** Removes all course assignments, then imports the courses and the assignments. */
	public void importKurse(String kurseFile, String zuordnungFile) throws IOException, SQLException {
		// Removes the assignments of every year, unlike the per-year delete of Kurs42Import.
		try (PreparedStatement statement = dataObjectConstructionDetails.getConnection().prepareStatement("delete from LeserKurse")) {
			statement.executeUpdate();
		}
		importKursFile(kurseFile);
		importZuordnungFile(zuordnungFile);
	}

	/** Adds the courses of the file that are not yet in table Kurse. */
	protected void importKursFile(String fileName) throws IOException {
		List<String[]> rows = readRows(fileName, charsets.get(fileName));
		int colKurs = column(rows.get(0), "Kurs"), colBz = column(rows.get(0), "Bezeichnung");
		DoKurse doKurse = new DoKurse(dataObjectConstructionDetails);
		for (String[] row : rows.subList(1, rows.size())) {
			// Empty codes are skipped. Existing courses keep their stored name.
			if (!value(row, colKurs).isEmpty() && !doKurse.load(value(row, colKurs))) {
				doKurse.newRow();
				doKurse.setText("KursKb", value(row, colKurs));
				// Without a Bezeichnung column, the code serves as the name too.
				doKurse.setText("KursBz", colBz > 0 ? value(row, colBz) : value(row, colKurs));
				doKurse.save();
			}
		}
		doKurse.free();
	}

	/** Assigns the readers of the file, found by ID or by name, to the courses named beside them. */
	protected void importZuordnungFile(String fileName) throws IOException {
		List<String[]> rows = readRows(fileName, charsets.get(fileName));
		String[] header = rows.get(0);
		int colId = column(header, "ID"), colNachname = column(header, "Nachname"), colVorname = column(header, "Vorname");
		int colKurs = column(header, "Kurs"), colJahrgang = column(header, "Jahrgang");
		DoLeser doLeser = new DoLeser(dataObjectConstructionDetails);
		for (String[] row : rows.subList(1, rows.size())) {
			if (!aliveConfirmer.isToRun()) {
				break;
			}
			// Rows without a course, or whose reader is not found, are skipped and not counted.
			if (!value(row, colKurs).isEmpty() && find(doLeser, value(row, colId), value(row, colNachname), value(row, colVorname))) {
				statusInfoPresenter.setStatusInformation(doLeser.getText("Nachname") + ", " + doLeser.getText("Vorname"));
				assign(doLeser, value(row, colKurs), value(row, colJahrgang));
			}
		}
		doLeser.free();
	}

	/** Books the loaded reader into the course unless already there. */
	private void assign(DoLeser doLeser, String kursKb, String year) {
		DoLeserKurse doLeserKurse = new DoLeserKurse(dataObjectConstructionDetails);
		// Precedence: the set jahrgang, then the row's year, then the reader's own. With jahrgang
		// null and an empty cell, a reader of year "07" is booked for "07".
		String kursJahrgang = jahrgang != null ? jahrgang : year.isEmpty() ? doLeser.getText("Jahrgang") : year;
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts("KursKb", kursKb);
		where.append("LeserNi", doLeser.getIdentifyValueInt());
		where.append("Jahrgang", kursJahrgang);
		// An existing assignment of the same course, reader and year is neither duplicated nor
		// counted.
		if (!doLeserKurse.loadFirst(where)) {
			doLeserKurse.newRowWithNextIdentifierAllocation();
			doLeserKurse.setInt("LeserNi", doLeser.getIdentifyValueInt());
			doLeserKurse.setText("KursKb", kursKb);
			doLeserKurse.setText("Jahrgang", kursJahrgang);
			doLeserKurse.save();
			zuordnungen++;
		}
		doLeserKurse.free();
	}

	/**
	 * Loads the reader with the ID as external ID (or, when idInBarcode, as card number), or
	 * (no ID, or crossover) the one with the name.
	 */
	private boolean find(DoLeser doLeser, String id, String nachname, String vorname) {
		// && binds tighter than ||, so AusweisId is tried only when idInBarcode is set and
		// ExternId found none.
		if (!id.isEmpty() && (doLeser.loadFirst(new WhereConditionForPrepStmts("ExternId", id))
				|| idInBarcode && doLeser.loadFirst(new WhereConditionForPrepStmts("AusweisId", id)))) {
			return true;
		}
		// The name is tried only without an ID, or with crossover. Both names must match, and the
		// first reader found wins among namesakes.
		if ((id.isEmpty() || crossover) && !nachname.isEmpty()) {
			WhereConditionForPrepStmts where = new WhereConditionForPrepStmts("Nachname", nachname);
			where.append("Vorname", vorname);
			return doLeser.loadFirst(where);
		}
		return false;
	}

	/** The loan group named so, created if missing; 0 for no name. */
	private int auslGruNi(String auslGruBz) {
		if (auslGruBz.isEmpty()) {
			return 0;
		}
		// A name is queried or created once per import object; later calls use the cache.
		if (!auslGruNis.containsKey(auslGruBz)) {
			DoAuslGru doAuslGru = new DoAuslGru(dataObjectConstructionDetails);
			if (!doAuslGru.loadFirst(new WhereConditionForPrepStmts("AuslGruBz", auslGruBz))) {
				doAuslGru.newRowWithNextIdentifierAllocation();
				doAuslGru.setText("AuslGruBz", auslGruBz);
				doAuslGru.save();
			}
			auslGruNis.put(auslGruBz, doAuslGru.getIdentifyValueInt());
			doAuslGru.free();
		}
		return auslGruNis.get(auslGruBz);
	}

	private static java.sql.Date date(String text) {
		try {
			return new DateString(text).getSqlDate();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static int number(String text) {
		return text.matches("\\d+") ? Integer.parseInt(text) : 0;
	}

	/**
	 * Lists the readers with loans that the imported file did not hold: option "A" all of them,
	 * "I" only those imported before (with an external ID), "K" none.
	 */
	public void determineNotMatched(String option) {
		// Recorded even for "K". The list is cleared first, so "K" leaves it empty.
		lastOption = option;
		notToDeleteIds.clear();
		if ("K".equals(option)) {
			return;
		}
		DoLeser doLeser = new DoLeser(dataObjectConstructionDetails);
		// Only readers with at least one row in Ausleihe are considered.
		doLeser.select("LeserNi, ExternId", "LeserNi in (select LeserNi from Ausleihe)");
		while (doLeser.nextRow()) {
			// Any option other than "A" behaves like "I" and keeps only readers with an external
			// ID.
			if (!matched.contains(doLeser.getIdentifyValueInt()) && ("A".equals(option) || !doLeser.getText("ExternId").isEmpty())) {
				notToDeleteIds.add(doLeser.getIdentifier());
			}
		}
		doLeser.closeQuery();
		doLeser.free();
	}

	/** The counts of new and updated readers and of new course assignments. */
	public String getResultMessage() {
		return neu + " " + esr.getAppResStr("Leser_neu") + ", " + geaendert + " " + esr.getAppResStr("Leser_aktualisiert") + ", "
				+ zuordnungen + " " + esr.getAppResStr("Kurszuordnungen");
	}

	public String getLastOption() {
		return lastOption;
	}

	public Vector<Identifier> getNotToDeleteIds() {
		return notToDeleteIds;
	}

	/**
	 * Moves the reader into the archive group of his loan group (AuslGruBuffer.FindArchive), else
	 * into "&lt;group&gt;_ehemalige"; false if he has no group or is in an archive group already.
	 */
	public boolean shiftToFormer(Identifier leserNi) {
		DoLeser doLeser = new DoLeser(dataObjectConstructionDetails);
		DoAuslGru doAuslGru = new DoAuslGru(dataObjectConstructionDetails);
		// All loan groups are loaded on each call, since AuslGruBuffer resolves both the reader's
		// group and its archive.
		doAuslGru.select("*");
		AuslGruBuffer groups = new AuslGruBuffer(doAuslGru);
		String gruBz = doLeser.load(leserNi) ? groups.getAuslGruBz(doLeser) : "";
		// The suffix and the archive flag both mark a former reader, so a reader is never moved
		// twice, as into "x_ehemalige_ehemalige".
		boolean shifted = !gruBz.isEmpty() && !gruBz.endsWith("_ehemalige") && !groups.getAuslGruIsArchive(doLeser);
		if (shifted) {
			AuslGruBuffer.AuslGru archive = groups.FindArchive(gruBz);
			// An archive group is preferred. Otherwise "<group>_ehemalige" is found or created,
			// and cached.
			doLeser.setInt("AuslGruNi", archive != null ? archive.auslGruNi : auslGruNi(gruBz + "_ehemalige"));
			// The result reports whether the save succeeded.
			shifted = doLeser.save();
		}
		doLeser.free();
		doAuslGru.free();
		return shifted;
	}
}

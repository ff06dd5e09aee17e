package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.CharAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.Index;
import de.lorvatra.dataobj.IndexItem;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;
import de.lorvatra.util.MustCalendar;

import java.sql.Connection;
import java.sql.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lib.common.Global;
import lib.common.R;

/**
 * Table "Leser": the readers, with address, guardian, groups and the subjects that decide their learning aids.
 */
public class DoLeser extends DataObject {

	public static final String TABLE_NAME = "Leser";

	/**
	 * Kept as a named constant because loadByBarcodeOrAcronym queries this column directly.
	 */
	private static final VarcharAttribute KUERZEL = new VarcharAttribute("Kuerzel", "Kuerzel", 20);

	public static final AbstractAttribute[] attributes = { A.LESER_NI, A.AUSWEIS_ID, KUERZEL,
			new VarcharAttribute("Nachname", "Nachname", 60), new VarcharAttribute("Vorname", "Vorname", 60),
			new VarcharAttribute("Akademischer Grad", "AkademGrad", 30), A.GESCHLECHT, A.SALUTATION,
			new DateAttribute("Geburtsdatum", "Geboren"), new VarcharAttribute("Strasse", "Strasse", 60), A.PLZ,
			new VarcharAttribute("Ort", "Ort", 60),
			new VarcharAttribute("Telefon privat", "FonPrivat", 30),
			new VarcharAttribute("Telefon geschaeftlich", "FonGesch", 30),
			new VarcharAttribute("E-Mail privat", "emailPriv", 254),
			new VarcharAttribute("E-Mail geschaeftlich", "emailGesch", 254),
			new VarcharAttribute("Erziehungsberechtigter, Nachname", "ErBeNanam", 60),
			new VarcharAttribute("Erziehungsberechtigter, Vorname", "ErBeVornam", 60),
			new CharAttribute("Erziehungsberechtigter, Geschlecht", "ErBeSex", 1),
			new VarcharAttribute("Erziehungsberechtigter, E-Mail", "ErBeEmail", 254), A.AUSLGRUNI, A.LESERGRUNI,
			new NumericAttribute("Sperrung, interne Nummer", "SperrungNi"), new NumericAttribute("Buchsatz", "Buchsatz"),
			new VarcharAttribute("Nachricht", "Nachricht", 254), A.REPORT_MSG,
			new CharAttribute("Fremdsprache 1", "FrSpra1Id", 10), new CharAttribute("Fremdsprache 2", "FrSpra2Id", 10),
			new CharAttribute("Fremdsprache 3", "FrSpra3Id", 10), new CharAttribute("Fremdsprache 4", "FrSpra4Id", 10),
			A.ZWEIGID, A.BILINGUAL_ID, A.RELIGIONID, A.JAHRGANG, new NumericAttribute("Folge-Ausleihgruppe", "FoAuslGrNi"),
			new NumericAttribute("Folgejahrgang", "FoJahrgang"), A.DAT_AUSL_LTZ, A.EXTERN_ID, A.ERFASS_DAT, A.ERFASS_ANW };

	public String getTableName() {
		return TABLE_NAME;
	}

	/** Unique on the reader number, which the loans refer to. */
	public static final Index[] indices = { new Index(new IndexItem[] { new IndexItem(A.LESER_NI) }, 1) };

	public Index[] getIndices() {
		return indices;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoLeser() {
		this(Global.getInstance());
	}

	public DoLeser(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public DoLeser(Connection con) {
		super(con);
	}

	/** Loads the reader whose card id (AusweisId) or acronym (Kuerzel) is the code. */
	public boolean loadByBarcodeOrAcronym(String code) {
		// Blank input returns false without any query, and a null code throws. The card id is
		// tried first, so when one reader's card id equals another reader's acronym, the card
		// holder is loaded. Both lookups use the trimmed code.
		return !code.trim().isEmpty() && (loadFirst(Sql.where(A.AUSWEIS_ID, code.trim())) || loadFirst(Sql.where(KUERZEL, code.trim())));
	}

	/** academic degree, first name and last name */
	public String getTitledFullName() {
		// Empty parts are skipped, so a reader without a degree gives "first last" with no leading
		// space.
		return join(getText("AkademGrad"), getText("Vorname"), getText("Nachname"));
	}

	/** first and last name of the guardian */
	public String getTitledFullNameErBe() {
		return join(getText("ErBeVornam"), getText("ErBeNanam"));
	}

	/** Name, street and place; to the guardian when asked for and one is named. */
	public String[] getAdresslines(boolean toGuardianIfAvailable) {
		// A guardian is used only when asked for and his last name is set. Otherwise the reader's
		// own name is used.
		String name = toGuardian(toGuardianIfAvailable) ? getTitledFullNameErBe() : getTitledFullName();
		// Empty lines are dropped, so a reader without a street gives two lines. Postcode and
		// place share one line.
		return Stream.of(name, getText("Strasse"), join(getText(A.PLZ), getText("Ort"))).filter(line -> !line.isEmpty())
				.toArray(String[]::new);
	}

	/**
	 * The salutation stored with the reader, else one by sex and name; to the guardian when asked
	 * for and one is named.
	 */
	public String getSalutation(boolean toGuardianIfAvailable) {
		boolean guardian = toGuardian(toGuardianIfAvailable);
		// A stored salutation is used only for the reader himself. For the guardian one is always
		// built from sex and name.
		if (!guardian && !getText(A.SALUTATION).isEmpty()) {
			return getText(A.SALUTATION);
		}
		// The sex code is compared in lower case, so "W" and "w" both match. Any other value,
		// empty included, falls through to the neutral greeting.
		String sex = getText(guardian ? "ErBeSex" : A.GESCHLECHT.getFieldName()).toLowerCase();
		String lastName = getText(guardian ? "ErBeNanam" : "Nachname");
		if (sex.equals("w")) {
			return R.getString("Sehr_geehrte_Frau") + " " + lastName + ",";
		}
		if (sex.equals("m")) {
			return R.getString("Sehr_geehrter_Herr") + " " + lastName + ",";
		}
		// The neutral greeting uses the guardian's full name, or else only the reader's first
		// name.
		return R.getString("Hallo") + " " + (guardian ? getTitledFullNameErBe() : getText("Vorname")) + ",";
	}

	/** the class level (Jahrgang), with a preview of the next school year the following one when set */
	public String getKlassenstufe(boolean previewNextSchoolYear) {
		// A following class level of 0 or less counts as unset and falls back to the current
		// Jahrgang.
		return previewNextSchoolYear && getInt("FoJahrgang") > 0 ? String.valueOf(getInt("FoJahrgang")) : getText(A.JAHRGANG);
	}

	/** the earliest due date of the reader's loans overdue for more than the days, null when there is none */
	public Date hasGotDueMediaLongerThan(int days) {
		// The cutoff lies the given number of days before today, e.g. 3 days is 259200000 ms. The
		// long literal keeps days * 86400000 from overflowing int. A loan due exactly on the
		// cutoff is not counted, since the comparison is strict.
		List<Object> dates = Sql.column(getConnection(), "select min(Rueckgabe) from Ausleihe where LeserNi = ? and Rueckgabe < ?", getIdentifyValueInt(),
				new Date(MustCalendar.getTodaySqlDate().getTime() - days * 86400000L));
		// In SQL, min over no matching loans gives one row holding null, so this case also returns
		// null through the cast.
		return dates.isEmpty() ? null : (Date) dates.get(0);
	}

	/** Deletes the reader and keeps his number and name in the trash (LeserAbg), dated today. */
	@Override
	public boolean delete() {
		// The values are read before deleting, so the trash row gets this reader's data whatever
		// delete does to the loaded row.
		Object[] abgang = { getIdentifyValueInt(), getText("Nachname"), getText("Vorname"), MustCalendar.getTodaySqlDate() };
		if (!super.delete()) {
			return false;
		}
		// The trash row is written only after a successful delete. The insert's own result is not
		// checked.
		Sql.update(getConnection(), "insert into LeserAbg (LeserNi, Nachname, Vorname, AbgDatum) values (?, ?, ?, ?)", abgang);
		return true;
	}

	private boolean toGuardian(boolean toGuardianIfAvailable) {
		// A guardian counts as named only by his last name. A first name alone is not enough.
		return toGuardianIfAvailable && !getText("ErBeNanam").isEmpty();
	}

	private static String join(String... parts) {
		// Joins the non-empty parts with single spaces. If all parts are empty, the result is "".
		return Stream.of(parts).filter(part -> !part.isEmpty()).collect(Collectors.joining(" "));
	}
}

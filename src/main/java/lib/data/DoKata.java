/*
 * Maps the catalogue table and derives display values for a title from its own columns and from
 * the copies, loans and reservations tied to it. The formatting methods combine fields of the
 * loaded row. The counting methods run SQL against Medien, Ausleihe and Vormerkung, keyed by the
 * identifier of the loaded row, so a row must be loaded first. getLendState and getAmountOverview
 * build on getMediaCount and getNbrOfAvailableMedia and take their words from the session
 * resources.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.BlobAttribute;
import de.lorvatra.dataobj.BooleanAttribute;
import de.lorvatra.dataobj.CharAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DecimalAttribute;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;
import de.lorvatra.util.DateString;

import java.sql.Connection;
import java.sql.Date;
import java.util.List;

import lib.common.ApplConst;
import lib.common.ExtendedSessionResources;
import lib.common.Global;

/**
 * Table "Katalog": the catalogue entries (titles); their copies are the rows of "Medien".
 */
public class DoKata extends DataObject {

	public static final String TABLE_NAME = "Katalog";

	/**
	 * These are private constants so that the lookups below can use the same attribute objects
	 * that appear in the column list.
	 */
	private static final VarcharAttribute KAUF_CODE = new VarcharAttribute("Kauf-Code", "KaufCode", 30);
	private static final VarcharAttribute LEIH_CODE = new VarcharAttribute("Leih-Code", "LeihCode", 30);

	public static final AbstractAttribute[] attributes = { A.KATALOG_NI, new VarcharAttribute("Kurztitel", "RAKkurz", 254),
			A.MEDART_KB, A.ISBN, new VarcharAttribute("EAN", "EAN", 13), new VarcharAttribute("Autor", "Autor", 254),
			new VarcharAttribute("Nebeneintraege", "NebenEintr", 254), new VarcharAttribute("Titel", "Titel", 254),
			new VarcharAttribute("Untertitel", "UntTitel", 254),
			new VarcharAttribute("Zeitschriftentitel", "ZeitsTitel", 254), new NumericAttribute("Jahrgang", "Jahrgang"),
			new VarcharAttribute("Erscheinungsweise", "ErschWeis", 60), new VarcharAttribute("Heft-Nr.", "Heft", 20),
			new VarcharAttribute("Thema", "ThemaZH", 254), new VarcharAttribute("Erscheinungsland", "ErschLand", 60),
			new VarcharAttribute("Sprache (Text)", "Sprache", 60), A.ISSN,
			new VarcharAttribute("Fachnotation", "Fachnota", 60), new VarcharAttribute("Bandangabe", "Bandangabe", 60),
			new VarcharAttribute("Herausgeber", "Herausgeb", 254),
			new VarcharAttribute("Mediengesellschaft", "MedienGese", 254),
			new VarcharAttribute("Verlagsort", "Verlagsort", 60), new VarcharAttribute("Verlag", "Verlag", 254),
			new VarcharAttribute("Auflage", "Auflage", 60), new VarcharAttribute("Erscheinungsbemerkung", "ErschBem", 60),
			new NumericAttribute("Erscheinungsjahr", "ErschJahr"), new NumericAttribute("Aufnahmejahr", "AufnJahr"),
			new VarcharAttribute("Bestellnummer", "BestNr", 60), new VarcharAttribute("Schlagworte", "Schlagwort", 2000),
			new VarcharAttribute("Spieler", "Spieler", 254), new VarcharAttribute("Alter von / bis", "AlterVoBi", 20),
			new VarcharAttribute("Dauer", "Dauer", 20), new VarcharAttribute("Spielart", "Spielart", 60),
			new VarcharAttribute("Koerperschaft", "Koerpers", 254),
			new VarcharAttribute("Einheitssachtitel", "EinhSaTit", 254),
			new NumericAttribute("Sprache, interne Nummer", "SpracheNi"),
			new VarcharAttribute("Uebersetzt aus", "Uebersetzt", 60), new VarcharAttribute("Reihe", "Reihe", 254),
			new VarcharAttribute("Umfangsangabe", "Umfang", 60), new VarcharAttribute("Illustration", "Illust", 60),
			new VarcharAttribute("Beilagen", "Beilagen", 254), new VarcharAttribute("Fussnote", "Fussnote", 2000),
			new NumericAttribute("Altersempfehlung", "AltEmpf"),
			new VarcharAttribute("Altersempfehlung, Bemerkung", "AltEmpfBem", 60),
			new VarcharAttribute("Interessenskreise", "InterKreis", 254),
			new VarcharAttribute("Antolin-Klasse", "KlasseAnto", 10),
			new NumericAttribute("Sperrkategorie, interne Nummer", "SperrKatNi"), A.NICHTOEFF,
			new VarcharAttribute("Statistikgruppe", "StatGruppe", 20),
			new VarcharAttribute("Interne Bemerkung", "Bemerkung", 2000),
			new VarcharAttribute("Externe Infos", "InfoLink", 254), A.MANDANT_NI,
			new VarcharAttribute("Annotation", "Annotation", 4000), new DecimalAttribute("Normpreis", "NormPreis"),
			KAUF_CODE, LEIH_CODE, new BooleanAttribute("Nur Kauf", "NurKauf"),
			new BooleanAttribute("Alterskontrolle", "AlterKontr"), A.FRIST,
			new NumericAttribute("Fachbereich, interne Nummer", "FachberNi"), A.KLARSYST_NI,
			new VarcharAttribute("Sortierfolge", "SortFolge", 254), new BooleanAttribute("Vergriffen", "Vergriffen"),
			A.SYSTEMID, A.SYSTEM2ID, A.SYSTEM3ID, A.SIGNFORT, new VarcharAttribute("Signatur, Teil 3", "SignTeil3", 20),
			A.NUTZUNGSDAUER, A.NUTZUNGSDAUER_FS1, A.NUTZUNGSDAUER_FS2, A.NUTZUNGSDAUER_FS3, A.NUTZUNGSDAUER_FS4,
			new CharAttribute("Fremdsprache 1", "FrSpra1Id", 10), new CharAttribute("Fremdsprache 2", "FrSpra2Id", 10),
			new CharAttribute("Fremdsprache 3", "FrSpra3Id", 10), new CharAttribute("Fremdsprache 4", "FrSpra4Id", 10),
			A.KLASSENSTU, A.ZWEIGID, A.BILINGUAL_ID, A.RELIGIONID, new BlobAttribute("Bild", "BildEigen"), A.ERFASS_DAT,
			A.ERFASS_ANW };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKata() {
		this(Global.getInstance());
	}

	public DoKata(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public DoKata(Connection con) {
		super(con);
	}

	/**
	 * The code is trimmed before the lookup, so a scanned value with surrounding spaces still
	 * matches. A null code throws a NullPointerException.
	 */
	public boolean loadByKaufcode(String code) {
		return loadFirst(Sql.where(KAUF_CODE, code.trim()));
	}

	/**
	 * Trims the code and handles null the same way as loadByKaufcode, but matches against
	 * LeihCode.
	 */
	public boolean loadByLeihcode(String code) {
		return loadFirst(Sql.where(LEIH_CODE, code.trim()));
	}

	public String getMedartKb() {
		return getText(A.MEDART_KB);
	}

	/** the first line of the short title */
	public String getRAKline1() {
		// \R matches any kind of line break, and the limit of 2 stops after the first one. A
		// one-line title comes back whole, and "A\nB\nC" gives "A".
		return getText("RAKkurz").split("\\R", 2)[0];
	}

	/** classification group and its continuation, e.g. "Ro MUE" */
	public String getSignature() {
		// trim drops the joining space when the continuation is empty. For example, SystemId "Ro"
		// with an empty continuation gives "Ro".
		return (getText(A.SYSTEMID) + " " + getText(A.SIGNFORT)).trim();
	}

	/** the signature with its third part */
	public String getSignatureMax() {
		return (getSignature() + " " + getText("SignTeil3")).trim();
	}

	/** place and publisher, e.g. "Berlin: Verlag X" */
	public String getVerlagKomplett() {
		// The ": " separator is added only when Verlag is non-empty; Verlagsort is used as it
		// stands.
		return getText("Verlagsort") + (getText("Verlag").isEmpty() ? "" : ": " + getText("Verlag"));
	}

	public int getMediaCount() {
		// Counts every copy of the loaded title, whatever its loan or availability state.
		return Sql.number(getConnection(), "select count(*) from Medien where KatalogNi = ?", getIdentifyValueInt());
	}

	/**
	 * Runs the count query again on each call. For example, amount 1 tells whether the title has
	 * any copy at all.
	 */
	public boolean hasGotItemsOrMore(int amount) {
		return getMediaCount() >= amount;
	}

	/** the number of copies neither lent nor marked as not available */
	public int getNbrOfAvailableMedia() {
		// A copy counts when NichtVfNi is 0 and no Ausleihe row names it. For example, 5 copies,
		// one with NichtVfNi set and two others lent, give 2.
		return Sql.number(getConnection(), "select count(*) from Medien m where m.KatalogNi = ? and m.NichtVfNi = 0"
				+ " and not exists (select * from Ausleihe a where a.MedienNi = m.MedienNi)", getIdentifyValueInt());
	}

	/** the number of loans of all copies */
	public int getLendingSum() {
		// Sums the per-copy Zustand counters instead of counting the current Ausleihe rows.
		return Sql.number(getConnection(), "select sum(Zustand) from Medien where KatalogNi = ?", getIdentifyValueInt());
	}

	/** the number of readers in the loan group */
	public int countLeser(int auslGruNi) {
		// Does not use the loaded row; the result depends only on the given group number.
		return Sql.number(getConnection(), "select count(*) from Leser where AuslGruNi = ?", auslGruNi);
	}

	/** the number of reservations of the title */
	public String getReservations() {
		return String.valueOf(Sql.number(getConnection(), "select count(*) from Vormerkung where KatalogNi = ?", getIdentifyValueInt()));
	}

	/** the barcodes of the copies */
	public String getMedienEtikInfo() {
		// The barcodes come in MedienEtik order, and Sql.joined decides how they are separated.
		return Sql.joined(getConnection(), "select MedienEtik from Medien where KatalogNi = ? order by MedienEtik", getIdentifyValueInt());
	}

	/** the rooms of the copies */
	public String getRaumInfo() {
		// distinct removes repeated rooms, but without ORDER BY the order of the rooms is not
		// fixed.
		return Sql.joined(getConnection(), "select distinct RaumBez from Medien where KatalogNi = ?", getIdentifyValueInt());
	}

	/** the loan counts (Zustand) of the copies */
	public String getMedienZustaendeString() {
		// Uses the same ordering as getMedienEtikInfo, so the values line up with the barcodes
		// listed there.
		return Sql.joined(getConnection(), "select Zustand from Medien where KatalogNi = ? order by MedienEtik", getIdentifyValueInt());
	}

	/** copies and loans, e.g. "5 Exemplare, 2 ausgeliehen" */
	public String getAmountOverview(ExtendedSessionResources esr) {
		int count = getMediaCount();
		// Counts the pairs of copy and loan row for this title. For example, 5 copies of which 2
		// are lent give count 5 and lent 2.
		int lent = Sql.number(getConnection(), "select count(*) from Medien m join Ausleihe a on a.MedienNi = m.MedienNi where m.KatalogNi = ?",
				getIdentifyValueInt());
		return count + " " + esr.getAppResStr("Exemplare") + ", " + lent + " " + esr.getAppResStr("ausgeliehen");
	}

	/**
	 * how many copies are available; when none is, the next return date is added with details
	 * asked for and a user group above the OPAC users
	 */
	public String getLendState(String groupId, boolean withDetails, ExtendedSessionResources esr) {
		int count = getMediaCount();
		int available = getNbrOfAvailableMedia();
		// With no copies the method returns at once, and the availability count goes unused.
		if (count == 0) {
			return esr.getAppResStr("kein_Exemplar");
		}
		// For example, 2 of 5 available gives "2", "von", "5", "verfuegbar", with each word taken
		// from the resources.
		String state = available + " " + esr.getAppResStr("von") + " " + count + " " + esr.getAppResStr("verfuegbar");
		// The return date is added only when nothing is available, details were asked for and
		// groupId sorts before the OPAC group key in string order. The ordering of the group key
		// strings therefore decides which groups see the date.
		if (available == 0 && withDetails && groupId.compareTo(ApplConst.USER_GROUP_KEY_OPAC) < 0) {
			// The aggregate gives at most one value, and that value is null when no copy is lent;
			// the check below handles both cases.
			List<Object> dates = Sql.column(getConnection(), "select min(a.Rueckgabe) from Medien m join Ausleihe a on a.MedienNi = m.MedienNi"
					+ " where m.KatalogNi = ?", getIdentifyValueInt());
			if (!dates.isEmpty() && dates.get(0) != null) {
				// The earliest due date of all copies is shown in the short editable date form.
				state += ", " + esr.getAppResStr("Rueckgabe") + " " + new DateString((Date) dates.get(0)).getEditableDateStringShort();
			}
		}
		return state;
	}

	/** how many copies are available, without details */
	public String getLendStateCumulated(String groupId, ExtendedSessionResources esr) {
		// withDetails is false, so the return date is never added and groupId has no effect on the
		// result.
		return getLendState(groupId, false, esr);
	}
}

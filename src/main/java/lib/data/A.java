/*
 * Defines shared column attributes for this package's data objects. Each is built once as a static
 * constant from a readable description, a column name and, for many, a size. Data objects such as
 * DoAusl put these constants into their attribute, index and foreign-key arrays. They then read or
 * write row values either through the constant or through the same column-name string, as DoAusl
 * does with Zustand and AuslGruNi. So the second argument must match the name used in string
 * lookups.
 */
package lib.data;

import de.lorvatra.dataobj.BlobAttribute;
import de.lorvatra.dataobj.BooleanAttribute;
import de.lorvatra.dataobj.CharAttribute;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.DecimalAttribute;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

/**
 * Holds only constants. A column used by several tables is declared here once, so every table
 * shares one definition. Columns used by a single table only, such as the loan and return dates of
 * DoAusl, are built inline by that table.
 */
public class A {

	/**
	 * The second constructor argument is the column name that string-based row access uses, for
	 * example "ErfassDat". The first is only a description.
	 */
	public static final DateAttribute ERFASS_DAT = new DateAttribute("Erfassungsdatum", "ErfassDat");
	/**
	 * The third argument gives the declared size, here 255. Character constants always pass one,
	 * while most numeric and date constants omit it.
	 */
	public static final VarcharAttribute ERFASS_ANW = new VarcharAttribute("Erfassungsanwender", "ErfassAnw", 255);
	/**
	 * LESER_NI and MEDIEN_NI are the keys DoAusl indexes and points at the Leser and Medien tables
	 * with. Code elsewhere also addresses them by the strings "LeserNi" and "MedienNi".
	 */
	public static final NumericAttribute LESER_NI = new NumericAttribute("Leser, iinterne Nummer", "LeserNi");
	public static final CharAttribute AUSWEIS_ID = new CharAttribute("Ausweis-ID", "AusweisId", 20);
	public static final NumericAttribute KATALOG_NI = new NumericAttribute("Katalognummer intern", "KatalogNi");
	public static final NumericAttribute MEDIEN_NI = new NumericAttribute("Mediennummer intern", "MedienNi");
	public static final CharAttribute MEDART_KB = new CharAttribute("Medienart", "MedArtKb", 3);
	public static final CharAttribute JAHRGANG = new CharAttribute("Jahrgang (Schild-NRW)", "Jahrgang", 5);
	public static final CharAttribute KLASSENSTU = new CharAttribute("Klassenstufe (Jahrgang)", "Klassenstu", 5);
	/**
	 * NICHTOEFF is the only boolean constant in this class.
	 */
	public static final BooleanAttribute NICHTOEFF = new BooleanAttribute("Nicht-öffentlich", "Nichtoeff");
	/**
	 * The three Systematik columns share the size 15, so values moved between them fit without
	 * truncation.
	 */
	public static final CharAttribute SYSTEMID = new CharAttribute("Systematikgruppe", "SystemId", 15);
	public static final CharAttribute SYSTEM2ID = new CharAttribute("Systematikgruppe 2", "System2Id", 15);
	public static final CharAttribute SYSTEM3ID = new CharAttribute("Systematikgruppe 3", "System3Id", 15);
	public static final NumericAttribute KLARSYST_NI = new NumericAttribute("Klartext-Systematik, interne Nummer", "KlarSystNi");
	public static final VarcharAttribute SIGNFORT = new VarcharAttribute("Signaturfortsetzung", "SignFort", 20);
	public static final NumericAttribute NUTZUNGSDAUER = new NumericAttribute("Nutzungsdauer", "NutzDauer");
	/**
	 * The numbered variants keep the suffix of their description in the column name, NutzDauer1 to
	 * NutzDauer4.
	 */
	public static final NumericAttribute NUTZUNGSDAUER_FS1 = new NumericAttribute("Nutzungsdauer Fremdsprache 1", "NutzDauer1");
	public static final NumericAttribute NUTZUNGSDAUER_FS2 = new NumericAttribute("Nutzungsdauer Fremdsprache 2", "NutzDauer2");
	public static final NumericAttribute NUTZUNGSDAUER_FS3 = new NumericAttribute("Nutzungsdauer Fremdsprache 3", "NutzDauer3");
	public static final NumericAttribute NUTZUNGSDAUER_FS4 = new NumericAttribute("Nutzungsdauer Fremdsprache 4", "NutzDauer4");
	public static final CharAttribute KURS_KB = new CharAttribute("Kurs-Kurzbezeichnung", "KursKb", 20);
	public static final CharAttribute RELIGIONID = new CharAttribute("Kurzbezeichnung Religion", "ReligionId", 10);
	public static final CharAttribute ZWEIGID = new CharAttribute("Kurzbezeichnung Zweig / Profil", "ZweigId", 10);
	public static final CharAttribute FRMDSPRAKB = new CharAttribute("Kurzbezeichnung Fremdsprache", "FrmdSpraKb", 10);
	public static final CharAttribute BILINGUAL_ID = new CharAttribute("Bilingual, ID", "BilingId", 10);
	public static final CharAttribute EXTERN_ID = new CharAttribute("Externe ID, z.B. in Schulverwaltung", "ExternId", 64);
	public static final CharAttribute PARM_ID = new CharAttribute("Parameter-Id", "ParmId", 10);
	public static final CharAttribute GESCHLECHT = new CharAttribute("Geschlecht, ID", "Geschlecht", 1);
	public static final DateAttribute KUMULDATUM = new DateAttribute("Kumlationsdatum / Kumulationstag", "KumulDatum");
	/**
	 * Unlike most numeric constants, these pass a size: 4 for the year, 2 for month and day, and 1
	 * for the weekday. ALTER below passes 3.
	 */
	public static final NumericAttribute KUMULJAHR = new NumericAttribute("Kumulationsjahr", "KumulJahr", 4);
	public static final NumericAttribute KUMULMONAT = new NumericAttribute("Kumulationsmonat", "KumulMonat", 2);
	public static final NumericAttribute KUMULTAG = new NumericAttribute("Kumulationstag", "KumulTag", 2);
	public static final NumericAttribute KUMULWOCHENTAG = new NumericAttribute("Kumulations-Wochentag", "KumulWoTag", 1);
	public static final NumericAttribute ALTER = new NumericAttribute("Alter", "Alter", 3);
	public static final NumericAttribute BESTAND = new NumericAttribute("Bestand", "Bestand");
	public static final NumericAttribute NEUZUGANG = new NumericAttribute("Neuzugang", "Neuzugang");
	public static final NumericAttribute ABGANG = new NumericAttribute("Abgang", "Abgang");
	public static final NumericAttribute BESUCHE = new NumericAttribute("Besuche", "Besuche");
	public static final NumericAttribute ANZLEIH = new NumericAttribute("Anzahl Ausleihen", "AnzLeih");
	public static final VarcharAttribute PLZ = new VarcharAttribute("Postleitzahl", "PLZ", 5);
	public static final NumericAttribute LESERGRUNI = new NumericAttribute("Leser-Gruppe", "LeserGruNi");
	public static final NumericAttribute DATEI_NI = new NumericAttribute("Dateinummer intern", "DateiNi");
	public static final VarcharAttribute DATEINAME = new VarcharAttribute("Dateiname", "DateiName", 254);
	/**
	 * DATEIDATEN is the only blob constant. It sits beside the file number and the 254-character
	 * file name.
	 */
	public static final BlobAttribute DATEIDATEN = new BlobAttribute("Dateidaten", "DateiDaten");
	/**
	 * DoAusl.writeStatistics copies this value from the reader into each statistics row.
	 * getTargetDate reads the same column through the string "AuslGruNi".
	 */
	public static final NumericAttribute AUSLGRUNI = new NumericAttribute("Ausleihgruppe, Ni", "AuslGruNi");
	public static final VarcharAttribute AUSLGRUBZ = new VarcharAttribute("Ausleihgruppe, Bezeichnung", "AuslGruBz", 60);
	public static final VarcharAttribute AUSLGRUBZF = new VarcharAttribute("Ausleihgruppe nachfolgend, Bezeichnung", "AuslGruBzF", 60);
	public static final NumericAttribute BENUTZER_NI = new NumericAttribute("Benutzer, Identnummer", "BenutzerNi");
	public static final VarcharAttribute BENUTZER_ID = new VarcharAttribute("Benutzer-ID", "BenutzerId", 255);
	public static final CharAttribute MEDIENETIK = new CharAttribute("Medien-Etikett", "MedienEtik", 20);
	public static final CharAttribute SERIENNR = new CharAttribute("Seriennummer", "SerienNr", 20);
	/**
	 * A size of 17 holds a 13-digit ISBN written with its four hyphens. The ISSN size of 9 holds
	 * eight digits and one hyphen.
	 */
	public static final CharAttribute ISBN = new CharAttribute("ISBN (Druckausgabe)", "ISBN", 17);
	public static final CharAttribute ISSN = new CharAttribute("ISSN", "ISSN", 9);
	public static final NumericAttribute GEBURTSJAHR = new NumericAttribute("Geburtsjahr", "GeburtJahr");
	public static final DateAttribute KAUF_DAT = new DateAttribute("Kaufdatum", "KaufDat");
	public static final DateAttribute DAT_AUSL_LTZ = new DateAttribute("Datum der letzten Ausleihe", "DatAuslLtz");
	public static final CharAttribute POSTEN_KB = new CharAttribute("Standard-Posten, Kurzbezeichnung", "PostenKb", 20);
	public static final CharAttribute LES_POS_VAL = new CharAttribute("Leserposten-Wert", "LesPosVal", 1);
	/**
	 * PREIS and MAHNGEBUEHR are the only decimal constants, and neither passes a size.
	 */
	public static final DecimalAttribute PREIS = new DecimalAttribute("Preis", "Preis");
	public static final NumericAttribute FRIST = new NumericAttribute("Ausleihfrist in Tagen", "Frist");
	public static final NumericAttribute RECHPOST_NI = new NumericAttribute("Rechnungsposten, interne Nummer", "RechPostNi");
	public static final NumericAttribute BESCHAED_NI = new NumericAttribute("Beschädigungsnummer intern", "BeschaedNi");
	public static final NumericAttribute MANDANT_NI = new NumericAttribute("Mandant, interne Nummer", "MandantNi");
	public static final NumericAttribute ANWESEND_NI = new NumericAttribute("Anwesenheitseintrag, interne Nummer", "AnwesendNi");
	public static final CharAttribute LIZENZ_SCHL = new CharAttribute("Lizenzschluessel", "LizenzSchl", 30);
	public static final VarcharAttribute RAUMBEZ = new VarcharAttribute("Raum", "RaumBez", 60);
	public static final CharAttribute ZWEIGST_KB = new CharAttribute("Kurzbezeichnung der Zweigstelle", "ZweigstKb", 3);
	/**
	 * The column name is the lower-case "position", unlike the mixed-case names around it. String
	 * lookups must use exactly this spelling.
	 */
	public static final NumericAttribute SORTPOS = new NumericAttribute("Pos", "position");
	/**
	 * DoAusl adds one to this value on every booking. It subtracts one when a loan ends within the
	 * configured short-loan days.
	 */
	public static final NumericAttribute ZUSTAND = new NumericAttribute("Medienzustand", "Zustand");
	public static final NumericAttribute MED_ABG_GRND_NI = new NumericAttribute("Medien-Abgangsgrund, interne Nummer", "MedAbgGrNi");
	public static final DateAttribute MAHNDATUM = new DateAttribute("Mahndatum", "Mahndatum");
	public static final DecimalAttribute MAHNGEBUEHR = new DecimalAttribute("Mahngebühr", "MaGebuehr");
	public static final NumericAttribute RECHN_NR = new NumericAttribute("Rechnungsnummer", "RechnNr");
	public static final VarcharAttribute AUSL_ANW = new VarcharAttribute("Ausleihanwender", "AuslAnw", 20);
	public static final NumericAttribute KATADUPL_NI = new NumericAttribute("Katalogduplikatsgruppe, interne Nummer", "KataDuplNi");
	public static final NumericAttribute NICHTVF_NI = new NumericAttribute("Nichtverfuegbarkeitsgrund, interne Nummer", "NichtVfNi");
	public static final VarcharAttribute NICHTVF_BZ = new VarcharAttribute("Nichtverfügbarkeitsgrund", "NichtVfBz", 60);
	public static final NumericAttribute STORTNI = new NumericAttribute("Standort, interne Nummer", "StOrtNi");
	public static final VarcharAttribute REPORT_MSG = new VarcharAttribute("Displayed message on reports", "reportMsg", 255);
	/**
	 * The special-day columns, number, start, end, description and type, belong together. Their
	 * column names are longer than the ten characters most other names here keep to.
	 */
	public static final NumericAttribute SPECIAL_DAY_NI = new NumericAttribute
			("Schlieungnummer intern", "SpecialDayNi");
	public static final DateAttribute SPECIAL_DAY_START = new DateAttribute
			("Schlieungsdatum", "SpecialDayStart");
	public static final DateAttribute SPECIAL_DAY_END = new DateAttribute
			("Schlieungsdatum bis", "SpecialDayEnd");
	public static final VarcharAttribute SPECIAL_DAY_DESCRIPTION = new VarcharAttribute
			("Schlieungsgrund", "SpecialDayDescription", 60);
	/**
	 * Any special-day type stored must fit in six characters.
	 */
	public static final VarcharAttribute SPECIAL_DAY_TYPE = new VarcharAttribute
			("The kind of special day", "SpecialDayType", 6);
	public static final VarcharAttribute SALUTATION = new VarcharAttribute("Salutation", "Salutation", 127);

}

/*
 * Constants for the application: user-group keys with their display list, the data object classes,
 * experience levels, import status codes, page format keys, code lists for religion, school branch
 * and foreign languages, purchase decisions, an order-status legend, media image file names and
 * the dunning limit. Display texts come from R.getString when the class is initialized, so they
 * are fixed from then on. Several groups are paired: a set of key constants plus an array built
 * from them. When a key is added, that array must be extended too.
 */
package lib.common;

import de.lorvatra.dataobj.DoChangeLog;
import de.lorvatra.middle.ApplConstStd;
import de.lorvatra.middle.UserGroup;
import de.lorvatra.util.KeyValuePairAlpha;
import de.lorvatra.util.KeyValuePairNum;

import lib.data.DoAnwesend;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoAuslHist;
import lib.data.DoAuslK;
import lib.data.DoBedarPos;
import lib.data.DoBedarfPl;
import lib.data.DoBeschaed;
import lib.data.DoBestellP;
import lib.data.DoBilingual;
import lib.data.DoFachber;
import lib.data.DoFrmdSpra;
import lib.data.DoIdent;
import lib.data.DoInterKreis;
import lib.data.DoKatAuslgru;
import lib.data.DoKatDatei;
import lib.data.DoKatPending;
import lib.data.DoKata;
import lib.data.DoKataDupl;
import lib.data.DoKataKurse;
import lib.data.DoKataNutz;
import lib.data.DoKauf;
import lib.data.DoKlarSyst;
import lib.data.DoKurse;
import lib.data.DoLegrMedart;
import lib.data.DoLeser;
import lib.data.DoLeserAbg;
import lib.data.DoLeserBuchInfo;
import lib.data.DoLeserGru;
import lib.data.DoLeserKurse;
import lib.data.DoLeserPostn;
import lib.data.DoLizenz;
import lib.data.DoMahnGeri;
import lib.data.DoMahnung;
import lib.data.DoMandant;
import lib.data.DoMedAbgGrnd;
import lib.data.DoMedArt;
import lib.data.DoMediAbh;
import lib.data.DoMedien;
import lib.data.DoMedienAbg;
import lib.data.DoNichtVf;
import lib.data.DoParam;
import lib.data.DoParamUser;
import lib.data.DoPosten;
import lib.data.DoProjekt;
import lib.data.DoRechMahn;
import lib.data.DoRechnung;
import lib.data.DoReihe;
import lib.data.DoReligion;
import lib.data.DoSchadCodes;
import lib.data.DoSchlagwKet;
import lib.data.DoSchlagwort;
import lib.data.DoSpecialDay;
import lib.data.DoSperrKat;
import lib.data.DoSperrung;
import lib.data.DoSprache;
import lib.data.DoStandort;
import lib.data.DoStatMedien;
import lib.data.DoSynonyme;
import lib.data.DoSystem;
import lib.data.DoTermRepla;
import lib.data.DoUser;
import lib.data.DoVormerkung;
import lib.data.DoZweig;
import lib.data.DoZweigst;

/**
 * Declared final, so it cannot be subclassed further; members of ApplConstStd can still be reached
 * through this class name.
 */
public final class ApplConst extends ApplConstStd {
	/**
	 * implements a set of <em>constants</em><br><br>
	 *
	 * These constants are related to the inner core.
	 * Deriving from the superclass, more specific constants
	 * have to be joined.
	 *
	 */
	public static final String COPYRIGHT= "(C) Copyright Sample Library Software";

	/**
	 * One string holding two separator characters, semicolon and newline.
	 */
	public static final String CATCHWORD_SEPARATORS= ";\n";

	/**
	 * names/prefixes for database definitions
	 */
	public static final String DATABASE_DEFAULT_NAME= "perpustakaan";

	/**
	 * sequence of UserGroup keys representing hierarchic user groups
	 * <br>the lower the numbered, the more rights to access database cells
	 */
	public static final String USER_GROUP_KEY_ADMIN= "1";
	/**
	 * Keys are strings, not numbers: "5W" and "E" are not digits and can't be parsed as integers,
	 * and there are no keys "4" or "8".
	 */
	public static final String USER_GROUP_KEY_ORGANIZER_ENHANCED= "2";
	public static final String USER_GROUP_KEY_ORGANIZER= "3";
	public static final String USER_GROUP_KEY_WORKER= "5";
	public static final String USER_GROUP_KEY_WORKER_WITHOUT_DELETION= "5W";
	public static final String USER_GROUP_KEY_LENDER= "6";
	public static final String USER_GROUP_KEY_LENDER_ONLY= "7";
	/**
	 * The OPAC group comes after the lender groups, in line with the rule above that higher keys
	 * carry fewer rights.
	 */
	public static final String USER_GROUP_KEY_OPAC= "9";
	/**
	 * The excluded group uses a letter key and has no place in the numeric ranking.
	 */
	public static final String USER_GROUP_KEY_EXCLUDED= "E";

	/**
	 * Nine groups, one per key constant above and in the same order; names are looked up once when
	 * the class is initialized.
	 */
	public static final UserGroup[] USER_GROUPS = {new UserGroup(USER_GROUP_KEY_ADMIN, R.getString("Administrator")),
															 new UserGroup(USER_GROUP_KEY_ORGANIZER_ENHANCED, R.getString("Organisator_(Parameter-berechtigt)")),
															 new UserGroup(USER_GROUP_KEY_ORGANIZER, R.getString("Organisator")),
															 new UserGroup(USER_GROUP_KEY_WORKER, R.getString("Mitarbeiter")),
															 new UserGroup(USER_GROUP_KEY_WORKER_WITHOUT_DELETION, R.getString("Mitarbeiter_nur_Neuanlagen")),
							new UserGroup(USER_GROUP_KEY_LENDER, R.getString("Ausleiher_mit_Ruecknahme")),
							new UserGroup(USER_GROUP_KEY_LENDER_ONLY, R.getString("Ausleiher_ohne_Ruecknahme")),
							new UserGroup(USER_GROUP_KEY_OPAC, R.getString("OPAC-Benutzer")),
							new UserGroup(USER_GROUP_KEY_EXCLUDED, R.getString("ausgeschlossen"))};

	/**
	 * classes of Dataobjects
	 */
	public static final Class[] DATAOBJECT_CLASSES= {DoAusl.class, DoSpecialDay.class,
							 DoIdent.class, DoKata.class,
							 DoLeser.class, DoLeserGru.class,
							 DoAuslGru.class, DoMedArt.class,
							 DoMedien.class, DoNichtVf.class,
							 DoParam.class, DoSperrKat.class,
							 DoSperrung.class, DoSystem.class,
							 DoUser.class, DoStatMedien.class,
							 DoSchlagwort.class, DoVormerkung.class,
							 DoAuslHist.class, DoTermRepla.class,
							 DoSchlagwKet.class, DoKatPending.class,
							 DoKurse.class, DoLeserKurse.class,
							 DoKataKurse.class, DoMediAbh.class,
							 DoZweigst.class, DoMahnung.class,
							 DoRechnung.class, DoKauf.class,
							 DoKatAuslgru.class,
							 DoFachber.class, DoBedarfPl.class, DoBedarPos.class,
							 DoBestellP.class, DoKlarSyst.class, DoMahnGeri.class,
							 DoMedienAbg.class, DoLeserAbg.class, DoSprache.class,
							 DoReihe.class, DoInterKreis.class,
							 DoChangeLog.class, DoMandant.class,
							 DoFrmdSpra.class, DoReligion.class,
							 DoSynonyme.class, DoParamUser.class,
							 DoBeschaed.class, DoProjekt.class,
							 DoLegrMedart.class, DoLeserBuchInfo.class,
							 DoZweig.class, DoBilingual.class,
							 DoKataNutz.class, DoKatDatei.class,
							 DoAuslK.class, DoPosten.class,
							 DoLeserPostn.class, DoAnwesend.class,
							 DoLizenz.class, DoMedAbgGrnd.class,
							 DoRechMahn.class, DoSchadCodes.class,
							 DoStandort.class, DoKataDupl.class};

	/**
	 * parameter for degree of experience
	 * symbolizes what kind of record access is allowed for
   * this degree
   */
	public static final int EXP_LEVEL_AUT_TITEL= 0;
	/**
	 * Only two experience levels are defined: 0 and this maximum of 9.
	 */
	public static final int EXP_LEVEL_MAX= 9;
	/**
	 * Pairs each level number with its display text for selection lists.
	 */
	public static final KeyValuePairNum[] EXP_LEVEL = { new KeyValuePairNum(EXP_LEVEL_AUT_TITEL, R.getString("Text_EXP_LEVEL_AUT_TITEL")),
								    new KeyValuePairNum(EXP_LEVEL_MAX, R.getString("Text_EXP_LEVEL_MAX"))};

	/**
	 * STATUS_ codes are indices into IMPORTSTATUUS. For example, STATUS_RETRY 2 picks
	 * "Neuer_Versuch".
	 */
	public static final int STATUS_NEW = 0;
	public static final int STATUS_IN_PROGRESS = 1;
	public static final int STATUS_RETRY = 2;
	public static final int STATUS_NO_DATA = 3;
	public static final int STATUS_DONE = 4;
	/**
	 * Must keep the same order as the STATUS_ codes; a new status needs a constant and an entry at
	 * the matching index.
	 */
	public static final String[] IMPORTSTATUUS= {"Erfasst", "In_Bearbeitung", "Neuer_Versuch", "Keine_Daten", "Fertig"};

	/**
	 * Page format keys are short strings; A6 landscape and the endless format use letter suffixes
	 * rather than a single digit.
	 */
	public static final String DIN_A4 = "4";
	public static final String DIN_A6 = "6";
	public static final String DIN_A6_LANDSCAPE = "6ls";
	public static final String ENDLESS_80 = "E80";

	/**
	 * Key and display text are the same for each religion code.
	 */
	public static final KeyValuePairAlpha[] RELIGION = new KeyValuePairAlpha[]
							   {new KeyValuePairAlpha("RK", "RK"),
							    new KeyValuePairAlpha("EV", "EV"),
							    new KeyValuePairAlpha("Eth", "Eth"),
							    new KeyValuePairAlpha("Isl", "Isl")  // muslim
							   };
  	/**
  	 * Single-letter branch keys mapped to their display names.
  	 */
  	public static final KeyValuePairAlpha[] ZWEIGE = new KeyValuePairAlpha[]
							   {new KeyValuePairAlpha("N", "naturwissenschaftlich"),
							    new KeyValuePairAlpha("S", "neusprachlich"),
							    new KeyValuePairAlpha("A", "altsprachlich")
							   };
  	/**
  	 * Language keys vary in length and case, from "E" to "Spa" and "Ch"; "ISP" maps to itself.
  	 */
  	public static final KeyValuePairAlpha[] FREMDSPACHEN = new KeyValuePairAlpha[]
							   {new KeyValuePairAlpha("E", "Englisch"),
							    new KeyValuePairAlpha("L", "Latein"),
							    new KeyValuePairAlpha("F", "Franz\u00f6sisch"),
							    new KeyValuePairAlpha("I", "Italienisch"),
							    new KeyValuePairAlpha("ISP", "ISP"),
							    new KeyValuePairAlpha("Spa", "Spanisch"),
							    new KeyValuePairAlpha("Ch", "Chinesisch")
							   };

	/**
	 * Decision keys are the letters L, K and E; each is kept as its own constant so code can name
	 * a decision directly.
	 */
	public static final KeyValuePairAlpha DECISION_LEIHE = new KeyValuePairAlpha("L", R.getString("Leihe"));
	public static final KeyValuePairAlpha DECISION_KAUF = new KeyValuePairAlpha("K", R.getString("Kauf"));
	public static final KeyValuePairAlpha DECISION_EIGENINITIATIVE = new KeyValuePairAlpha("E", R.getString("Eigeninitiative"));
  	/**
  	 * Reuses the three named decision objects, so an entry taken from this list is the same object
  	 * as its constant; the first entry is a separate placeholder with no decision.
  	 */
  	public static final KeyValuePairAlpha[] DECISION = new KeyValuePairAlpha[]
							   {new KeyValuePairAlpha("", R.getString("k.A.")),
							    DECISION_LEIHE,
							    DECISION_KAUF,
							    DECISION_EIGENINITIATIVE
							   };

	/**
	 * Order-status keys "0" to "3", used as the first column of STATUS_LEGEND.
	 */
	public static final String STATUS_LEGEND_KEY_IN_BEARBEITUNG = "0";
	public static final String STATUS_LEGEND_KEY_BESTELLT = "1";
	public static final String STATUS_LEGEND_KEY_ZURUECKGESTELLT = "2";
	public static final String STATUS_LEGEND_KEY_ABGESCHLOSSEN = "3";
	/**
	 * Each row is a key and its German display label, in key order.
	 */
	public static final String[][] STATUS_LEGEND = {{STATUS_LEGEND_KEY_IN_BEARBEITUNG, "in Bearbeitung"},
							{STATUS_LEGEND_KEY_BESTELLT, "bestellt"},
							{STATUS_LEGEND_KEY_ZURUECKGESTELLT, "zur\u00fcckgestellt"},
							{STATUS_LEGEND_KEY_ABGESCHLOSSEN, "abgeschlossen"}};

	/**
	 * Icon file names for books, CDs, DVDs and Blu-ray discs.
	 */
	public static final String BOOK_IMAGE_NAME = "book.png";
	public static final String CD_IMAGE_NAME = "cd.png";
	public static final String DVD_IMAGE_NAME = "dvd.png";
	public static final String BD_IMAGE_NAME = "bd.png";
	/**
	 * The large icon variants use the same base name with a "2" added.
	 */
	public static final String BOOK_IMAGE_NAME_BIG = "book2.png";
	public static final String CD_IMAGE_NAME_BIG = "cd2.png";
	public static final String DVD_IMAGE_NAME_BIG = "dvd2.png";
	public static final String BD_IMAGE_NAME_BIG = "bd2.png";

	public static final String HTTP_SYNCH_FAILURE_TEXT_BEGIN = "contact successful but failure";

	/**
	 * maximum number of dunnings
	 */
	public static final int DUNNING_MAX= 3;
}

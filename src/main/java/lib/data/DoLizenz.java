package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;

import java.sql.Date;

import lib.common.Global;

/**
 * Table "Lizenz": the license keys of eBooks (key LizenzSchl) and the reader each is lent to.
 */
public class DoLizenz extends LoanDataObject {

	public static final String TABLE_NAME = "Lizenz";

	public static final AbstractAttribute[] attributes = { A.LIZENZ_SCHL, A.KATALOG_NI, A.LESER_NI,
			new DateAttribute("Ausleihdatum", "AuslDatum"), new DateAttribute("Rueckgabedatum", "Rueckgabe") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoLizenz() {
		this(Global.getInstance());
	}

	public DoLizenz(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/** Lends the loaded license to the reader until the return date. */
	public void book(int leserNi, Date returnDate) {
		// Works on the row currently loaded or just created. AuslDatum is the current system time.
		setInt(A.LESER_NI, leserNi);
		setDate("AuslDatum", new Date(System.currentTimeMillis()));
		setDate("Rueckgabe", returnDate);
		save();
	}

	/** Registers a new license key and lends it to the reader. */
	public void book(String key, int katalogNi, int leserNi, Date returnDate) {
		// newRow comes first so the key and title go into a fresh row. The other book then sets
		// reader and dates and saves.
		newRow();
		setText(A.LIZENZ_SCHL, key);
		setInt(A.KATALOG_NI, katalogNi);
		book(leserNi, returnDate);
	}

	/** The return date by the title's rules; for a key without title by the loan period of eBooks. */
	public Date getTargetDateForKatalogNi(int katalogNi, DoLeser doLeser) {
		// A katalogNi of 0 or less means a key without a title.
		if (katalogNi > 0) {
			return getTargetDateForKatalogNi(katalogNi, doLeser.getIdentifyValueInt(), 0, doLeser.getInt(A.LESERGRUNI), false);
		}
		DoMedArt doMedArt = new DoMedArt(getConnection());
		// Index 6 of StaticShortDescriptions is the eBook type, whose FRIST gives the loan period.
		doMedArt.load(DoMedArt.StaticShortDescriptions[6]);
		doMedArt.free();
		return getTargetDate(doMedArt.getInt(A.FRIST));
	}

	/** the key in blocks of four characters, e.g. "ABCD-EFGH-IJ" */
	public static String getPresentationOf(String key) {
		// \G anchors each split at the end of the previous block, so every block but the last has
		// exactly four characters. Outer spaces are trimmed first, while inner ones count as
		// characters.
		return String.join("-", key.trim().split("(?<=\\G.{4})"));
	}
}

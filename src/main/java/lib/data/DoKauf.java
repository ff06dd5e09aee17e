/*
 * Maps the Kauf table of purchases, one numbered row per reader and catalogue entry with purchase
 * date and price, and looks a purchase up by that pair.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "Kauf": the titles sold to readers.
 */
public class DoKauf extends NumberedDataObject {

	public static final String TABLE_NAME = "Kauf";

	public static final AbstractAttribute[] attributes = { new NumericAttribute("Kauf, interne Nummer", "KaufNi"),
			A.LESER_NI, A.KATALOG_NI, new DateAttribute("Kaufdatum", "KaufDatum"), A.PREIS };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKauf() {
		this(Global.getInstance());
	}

	public DoKauf(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/**
	 * Loads the first row matching both the reader and the catalogue number and returns whether
	 * one was found; any further matches are ignored.
	 */
	public boolean load(int leserNi, int katalogNi) {
		return loadFirst(Sql.where(A.LESER_NI, leserNi, A.KATALOG_NI, katalogNi));
	}
}

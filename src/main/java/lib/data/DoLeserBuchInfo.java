/*
 * Maps the LeserBuchInfo table, which holds one decision per reader and catalogue entry, and loads
 * that decision by the pair.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.CharAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "LeserBuchInfo": a reader's decision on a title (key of ApplConst.DECISION: lend, buy, own initiative).
 */
public class DoLeserBuchInfo extends DataObject {

	public static final String TABLE_NAME = "LeserBuchInfo";

	/**
	 * EntscheiKL is a single character, so each decision is stored as a one-letter code.
	 */
	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Leser-Buch-Information, interne Nummer", "LeserBuchInfoNi"), A.LESER_NI, A.KATALOG_NI,
			new CharAttribute("Entscheidung Kauf / Leihe", "EntscheiKL", 1) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoLeserBuchInfo() {
		this(Global.getInstance());
	}

	public DoLeserBuchInfo(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/**
	 * Loads the first row for the reader and catalogue number and returns whether one existed. It
	 * returns false when the pair has no decision stored yet.
	 */
	public boolean load(int leserNi, int katalogNi) {
		return loadFirst(Sql.where(A.LESER_NI, leserNi, A.KATALOG_NI, katalogNi));
	}
}

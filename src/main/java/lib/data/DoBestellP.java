/*
 * Maps the order lines of a demand plan: each line is keyed by plan and title and holds a
 * quantity. It keys on the plan column through the public attribute of DoBedarfPl, and load finds
 * a line by that pair.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "BestellP": the quantity of a title to order in a demand plan.
 */
public class DoBestellP extends NumberedDataObject {

	public static final String TABLE_NAME = "BestellP";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Bestellposition, interne Nummer", "BestellPNi"), DoBedarfPl.BEDARF_PL_NI, A.KATALOG_NI,
			new NumericAttribute("Bestellmenge", "Menge") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoBestellP() {
		this(Global.getInstance());
	}

	public DoBestellP(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/**
	 * Returns false when the plan has no order line for this title yet.
	 */
	public boolean load(int bedarfPlNi, int katalogNi) {
		return loadFirst(Sql.where(DoBedarfPl.BEDARF_PL_NI, bedarfPlNi, A.KATALOG_NI, katalogNi));
	}
}

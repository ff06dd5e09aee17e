/*
 * Describes the Posten table to the DataObject base: getTableName and getAttributes return its
 * name and its key, label and price columns, and the no-argument constructor passes the program's
 * Global instance as construction details.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Posten": the standard items that may be charged to readers (key PostenKb).
 */
public class DoPosten extends DataObject {

	public static final String TABLE_NAME = "Posten";

	/**
	 * Only the label column is declared here; the key and price columns are the ones held in A.
	 */
	public static final AbstractAttribute[] attributes = { A.POSTEN_KB,
			new VarcharAttribute("Standard-Posten", "PostenBz", 60), A.PREIS };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoPosten() {
		this(Global.getInstance());
	}

	public DoPosten(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Describes the Standort table to the DataObject base: getTableName and getAttributes return its
 * name and three columns, and the no-argument constructor uses the program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Standort": the locations of loan groups, users and media.
 */
public class DoStandort extends DataObject {

	public static final String TABLE_NAME = "Standort";

	/**
	 * The key and sort position come from A; DoUser lists the same A.STORTNI column to tie each
	 * user to a location.
	 */
	public static final AbstractAttribute[] attributes = { A.STORTNI, new VarcharAttribute("Standort", "StOrtBz", 60),
			A.SORTPOS };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoStandort() {
		this(Global.getInstance());
	}

	public DoStandort(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

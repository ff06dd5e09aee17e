/*
 * Describes the Zweig table to the DataObject base: getTableName and getAttributes return its name
 * and two columns, and the no-argument constructor passes the program's Global instance as
 * construction details.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Zweig": the school branches / profiles (key ZweigId).
 */
public class DoZweig extends DataObject {

	public static final String TABLE_NAME = "Zweig";

	/**
	 * The key column is the A constant ZWEIGID; only the branch or profile label is declared here.
	 */
	public static final AbstractAttribute[] attributes = { A.ZWEIGID,
			new VarcharAttribute("Zweig / Profil", "ZweigBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoZweig() {
		this(Global.getInstance());
	}

	public DoZweig(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

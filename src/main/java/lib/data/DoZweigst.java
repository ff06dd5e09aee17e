/*
 * Describes the Zweigst table to the DataObject base: getTableName and getAttributes return its
 * name and two columns, and the no-argument constructor passes the program's Global instance as
 * construction details.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Zweigst": the branch libraries (key ZweigstKb).
 */
public class DoZweigst extends DataObject {

	public static final String TABLE_NAME = "Zweigst";

	/**
	 * The key column is the A constant ZWEIGST_KB; only the label of the branch library is
	 * declared here.
	 */
	public static final AbstractAttribute[] attributes = { A.ZWEIGST_KB,
			new VarcharAttribute("Zweigstelle", "ZweigstBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoZweigst() {
		this(Global.getInstance());
	}

	public DoZweigst(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

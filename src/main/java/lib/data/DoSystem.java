/*
 * Describes the System table to the DataObject base: getTableName and getAttributes return its
 * name and two columns, and the no-argument constructor uses the program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "System": the classification groups (key SystemId).
 */
public class DoSystem extends DataObject {

	public static final String TABLE_NAME = "System";

	/**
	 * The key column is the A constant SYSTEMID, which DoStatMedien also lists; only the label is
	 * declared here.
	 */
	public static final AbstractAttribute[] attributes = { A.SYSTEMID,
			new VarcharAttribute("Systematikgruppe, Bezeichnung", "SystemBz", 254) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoSystem() {
		this(Global.getInstance());
	}

	public DoSystem(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

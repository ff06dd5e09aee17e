/*
 * Describes the Religion table to the DataObject base: the static name and two columns come from
 * getTableName and getAttributes, and the no-argument constructor uses the program's Global
 * instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Religion": the religion classes (key ReligionId).
 */
public class DoReligion extends DataObject {

	public static final String TABLE_NAME = "Religion";

	/**
	 * The key column is taken from A; only the label column is declared here.
	 */
	public static final AbstractAttribute[] attributes = { A.RELIGIONID,
			new VarcharAttribute("Religion", "ReligionBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoReligion() {
		this(Global.getInstance());
	}

	public DoReligion(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Describes the Param table to the DataObject base: getTableName and getAttributes return the
 * static name and the two columns, parameter id and value, and the no-argument constructor passes
 * the program's Global instance as construction details.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Param": the program's parameters, one value per parameter id.
 */
public class DoParam extends DataObject {

	public static final String TABLE_NAME = "Param";

	/**
	 * Public so other code can name the value column directly; DoParamUser declares its own value
	 * column with the same arguments instead of reusing this object.
	 */
	public static final VarcharAttribute PARM_WERT = new VarcharAttribute("Parameterwert", "ParmWert", 4000);

	public static final AbstractAttribute[] attributes = { A.PARM_ID, PARM_WERT };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoParam() {
		this(Global.getInstance());
	}

	public DoParam(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Describes the ParamUser table to the DataObject base: getTableName and getAttributes hand out
 * the static name and four columns, and the no-argument constructor builds the object from the
 * program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "ParamUser": the personal settings of each user.
 */
public class DoParamUser extends DataObject {

	public static final String TABLE_NAME = "ParamUser";

	/**
	 * The value column repeats the arguments of DoParam.PARM_WERT as a separate object, so a
	 * change made to one of them is not carried over to the other.
	 */
	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Benutzerparameter, interne Nummer", "ParamUserNi"), A.BENUTZER_ID, A.PARM_ID,
			new VarcharAttribute("Parameterwert", "ParmWert", 4000) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoParamUser() {
		this(Global.getInstance());
	}

	public DoParamUser(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Describes the SchadCodes table to the DataObject base as a fixed name and two columns, an
 * internal number and a damage label; the no-argument constructor takes its construction details
 * from the program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "SchadCodes": the kinds of damage recorded for media.
 */
public class DoSchadCodes extends DataObject {

	public static final String TABLE_NAME = "SchadCodes";

	/**
	 * Both columns are local objects; as a plain DataObject subclass, SchadCodeNi is not filled
	 * from IdManager on insert.
	 */
	public static final AbstractAttribute[] attributes = { new NumericAttribute("Schadcode, interne Nummer", "SchadCodeNi"),
			new VarcharAttribute("Schaden", "SchadCodeBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoSchadCodes() {
		this(Global.getInstance());
	}

	public DoSchadCodes(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

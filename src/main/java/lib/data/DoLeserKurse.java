/*
 * Maps the LeserKurse table. Each numbered row records that a reader attends one course code in a
 * given Jahrgang, so a reader with several courses has one row per course.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "LeserKurse": the courses each reader attends, per class level (Jahrgang).
 */
public class DoLeserKurse extends DataObject {

	public static final String TABLE_NAME = "LeserKurse";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Leserkurs, interne Nummer", "LeserKurseNi"), A.LESER_NI, A.KURS_KB, A.JAHRGANG };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoLeserKurse() {
		this(Global.getInstance());
	}

	public DoLeserKurse(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Maps the LeserPostn table. Each numbered row gives a reader one standard item code (POSTEN_KB)
 * with its own value (LES_POS_VAL), so a reader with several items has one row per item.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "LeserPostn": the standard items set for each reader.
 */
public class DoLeserPostn extends DataObject {

	public static final String TABLE_NAME = "LeserPostn";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Leserposten, interne Nummer", "LeserPostnNi"), A.LESER_NI, A.POSTEN_KB, A.LES_POS_VAL };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoLeserPostn() {
		this(Global.getInstance());
	}

	public DoLeserPostn(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

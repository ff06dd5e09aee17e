/*
 * Maps the titles noted for cataloguing. Each row has its own number, the ISBN, the entry date and
 * entry user, and a numeric import status. The class adds no methods of its own beyond the table
 * name and the column layout.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "KatPending": titles noted by ISBN and still to be catalogued, each with its
 * import status (ApplConst.STATUS_...).
 */
public class DoKatPending extends DataObject {

	public static final String TABLE_NAME = "KatPending";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Vorgemerkte Katalogisierung, interne Nummer", "KatPendingNi"), A.ISBN, A.ERFASS_DAT,
			A.ERFASS_ANW, new NumericAttribute("Importstatus", "ImpStatus") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKatPending() {
		this(Global.getInstance());
	}

	public DoKatPending(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;

import lib.common.Global;

/**
 * Table "NichtVf": reasons a media item is not available; a positive Frist allows a special loan of that many days.
 */
public class DoNichtVf extends DataObject {

	public static final String TABLE_NAME = "NichtVf";

	/**
	 * The NICHTVF_NI attribute object is also among DoMedien's columns, so both tables use one
	 * definition.
	 */
	public static final AbstractAttribute[] attributes = { A.NICHTVF_NI, A.NICHTVF_BZ, A.FRIST };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	/**
	 * The shared Global instance serves as the construction details.
	 */
	public DoNichtVf() {
		this(Global.getInstance());
	}

	public DoNichtVf(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

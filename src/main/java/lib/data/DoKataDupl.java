/*
 * Maps the KataDupl table for the generic DataObject layer. Each row pairs a catalogue number with
 * a duplicate-group number, and every instance reports the same static table name and column list.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;

import lib.common.Global;

/**
 * Table "KataDupl": the duplicate group (KataDuplNi) of a catalogue entry.
 */
public class DoKataDupl extends DataObject {

	public static final String TABLE_NAME = "KataDupl";

	public static final AbstractAttribute[] attributes = { A.KATALOG_NI, A.KATADUPL_NI };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKataDupl() {
		this(Global.getInstance());
	}

	public DoKataDupl(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

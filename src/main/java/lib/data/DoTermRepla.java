/*
 * Describes the TermRepla table to the DataObject base as a fixed name and two columns, the term
 * and its replacement; the no-argument constructor takes its construction details from the
 * program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "TermRepla": terms of the program and the words that replace them.
 */
public class DoTermRepla extends DataObject {

	public static final String TABLE_NAME = "TermRepla";

	/**
	 * DoTermReplaCached extends this class without overriding anything, so it reads these same two
	 * columns from this table.
	 */
	public static final AbstractAttribute[] attributes = { new VarcharAttribute("Begriff", "TermOrig", 254),
			new VarcharAttribute("Ersatz", "TermNeu", 254) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoTermRepla() {
		this(Global.getInstance());
	}

	public DoTermRepla(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

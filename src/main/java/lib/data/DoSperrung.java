/*
 * Describes the Sperrung table to the DataObject base as a fixed name and two columns, an internal
 * number and a reason text; the no-argument constructor takes its construction details from the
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
 * Table "Sperrung": the reasons a reader is blocked from prolonging.
 */
public class DoSperrung extends DataObject {

	public static final String TABLE_NAME = "Sperrung";

	/**
	 * Both columns are declared locally, and because the class extends DataObject directly, insert
	 * leaves SperrungNi as set by the caller.
	 */
	public static final AbstractAttribute[] attributes = { new NumericAttribute("Sperrung, interne Nummer", "SperrungNi"),
			new VarcharAttribute("Sperrgrund", "SperrungBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoSperrung() {
		this(Global.getInstance());
	}

	public DoSperrung(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

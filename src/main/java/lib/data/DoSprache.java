/*
 * Describes the Sprache table to the DataObject base as a fixed name and two columns, an internal
 * number and a language label; the no-argument constructor takes its construction details from the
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
 * Table "Sprache": the languages of catalogue entries.
 */
public class DoSprache extends DataObject {

	public static final String TABLE_NAME = "Sprache";

	/**
	 * Extending DataObject directly, the class does not number new rows through IdManager the way
	 * NumberedDataObject does.
	 */
	public static final AbstractAttribute[] attributes = { new NumericAttribute("Sprache, interne Nummer", "SpracheNi"),
			new VarcharAttribute("Sprache", "SpracheBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoSprache() {
		this(Global.getInstance());
	}

	public DoSprache(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

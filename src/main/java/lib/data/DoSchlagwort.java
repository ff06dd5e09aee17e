/*
 * Describes the Schlagwort table to the DataObject base as a fixed name and two columns, the
 * internal number and the catchword text; the no-argument constructor takes its construction
 * details from the program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Schlagwort": the catchwords of the catalogue.
 */
public class DoSchlagwort extends DataObject {

	public static final String TABLE_NAME = "Schlagwort";

	/**
	 * DoSchlagwKet declares a SchlagwortNi column with the same arguments, which is how its rows
	 * name a catchword of this table.
	 */
	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Schlagwort, interne Nummer", "SchlagwortNi"),
			new VarcharAttribute("Schlagwort", "Schlagwort", 254) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoSchlagwort() {
		this(Global.getInstance());
	}

	public DoSchlagwort(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

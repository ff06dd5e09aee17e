/*
 * Describes the Reihe table to the DataObject base as a fixed name and two columns, an internal
 * number and a series label; the no-argument constructor takes its construction details from the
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
 * Table "Reihe": the series catalogue entries belong to.
 */
public class DoReihe extends DataObject {

	public static final String TABLE_NAME = "Reihe";

	/**
	 * Extending DataObject directly, the class inherits insert without the IdManager numbering, so
	 * ReiheNi gets no counter value when it is 0.
	 */
	public static final AbstractAttribute[] attributes = { new NumericAttribute("Reihe, interne Nummer", "ReiheNi"),
			new VarcharAttribute("Reihe", "ReiheBz", 254) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoReihe() {
		this(Global.getInstance());
	}

	public DoReihe(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

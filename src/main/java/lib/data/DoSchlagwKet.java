/*
 * Describes the SchlagwKet table to the DataObject base: its rows pair a catalogue number with a
 * catchword number under their own internal number, and the no-argument constructor uses the
 * program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "SchlagwKet": the catchwords assigned to each catalogue entry.
 */
public class DoSchlagwKet extends DataObject {

	public static final String TABLE_NAME = "SchlagwKet";

	/**
	 * SchlagwortNi is built with the same arguments as the key column in DoSchlagwort but as its
	 * own object; the two classes share only the field name.
	 */
	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Schlagwortkette, interne Nummer", "SchlagwKetNi"), A.KATALOG_NI,
			new NumericAttribute("Schlagwort, interne Nummer", "SchlagwortNi") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoSchlagwKet() {
		this(Global.getInstance());
	}

	public DoSchlagwKet(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

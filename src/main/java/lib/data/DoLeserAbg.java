/*
 * Maps the LeserAbg table of readers who left. DoLeser.delete fills it: only after its own row is
 * deleted does it insert the reader number, last name, first name and today's date into these four
 * columns, so a failed delete writes nothing here.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "LeserAbg": readers who left the library.
 */
public class DoLeserAbg extends DataObject {

	public static final String TABLE_NAME = "LeserAbg";

	public static final AbstractAttribute[] attributes = { A.LESER_NI, new VarcharAttribute("Nachname", "Nachname", 60),
			new VarcharAttribute("Vorname", "Vorname", 60), new DateAttribute("Abgangsdatum", "AbgDatum") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoLeserAbg() {
		this(Global.getInstance());
	}

	public DoLeserAbg(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Maps the Kurse table of course codes and names. The code attribute KURS_KB is the one KataKurse
 * and LeserKurse rows carry, and the name column holds up to 60 characters.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Kurse": the courses of the school (key KursKb).
 */
public class DoKurse extends DataObject {

	public static final String TABLE_NAME = "Kurse";

	public static final AbstractAttribute[] attributes = { A.KURS_KB, new VarcharAttribute("Kurs", "KursBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKurse() {
		this(Global.getInstance());
	}

	public DoKurse(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

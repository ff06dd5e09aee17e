/*
 * Maps the KataKurse table. Each row ties a catalogue entry to a course code and a usage duration,
 * and has its own numeric row number KataKurseNi.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "KataKurse": the usage years of a title for the readers of a course.
 */
public class DoKataKurse extends DataObject {

	public static final String TABLE_NAME = "KataKurse";

	/**
	 * The course column is the same KURS_KB attribute that DoKurse and DoLeserKurse use, so rows
	 * in all three tables carry matching course codes.
	 */
	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Katalogkurs, interne Nummer", "KataKurseNi"), A.KATALOG_NI, A.KURS_KB, A.NUTZUNGSDAUER };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKataKurse() {
		this(Global.getInstance());
	}

	public DoKataKurse(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Maps the MahnGeri table of dunning fees. Each numbered row charges a fee to a reader on a
 * dunning date, using the same MAHNDATUM attribute that the Mahnung reminder rows carry.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "MahnGeri": the dunning fees charged to readers.
 */
public class DoMahnGeri extends DataObject {

	public static final String TABLE_NAME = "MahnGeri";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Mahngebuehr, interne Nummer", "MahnGeriNi"), A.LESER_NI, A.MAHNDATUM, A.MAHNGEBUEHR };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoMahnGeri() {
		this(Global.getInstance());
	}

	public DoMahnGeri(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

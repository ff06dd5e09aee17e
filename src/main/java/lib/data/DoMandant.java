/*
 * Maps the Mandant table of clients, pairing the client number attribute MANDANT_NI with a name of
 * up to 60 characters. Besides its constructors, it only supplies its table name and column list
 * to DataObject.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Mandant": the clients (owners) of catalogue entries and users.
 */
public class DoMandant extends DataObject {

	public static final String TABLE_NAME = "Mandant";

	public static final AbstractAttribute[] attributes = { A.MANDANT_NI, new VarcharAttribute("Mandant", "MandantBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoMandant() {
		this(Global.getInstance());
	}

	public DoMandant(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

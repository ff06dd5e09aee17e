/*
 * Maps the foreign languages as a key and a name of up to 60 characters. It adds nothing to the
 * inherited data-object behaviour except its table name and column list. The default constructor
 * falls back to the global details.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "FrmdSpra": the foreign languages taught (key FrmdSpraKb).
 */
public class DoFrmdSpra extends DataObject {

	public static final String TABLE_NAME = "FrmdSpra";

	public static final AbstractAttribute[] attributes = { A.FRMDSPRAKB,
			new VarcharAttribute("Fremdsprache", "FrmdSpraBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoFrmdSpra() {
		this(Global.getInstance());
	}

	public DoFrmdSpra(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

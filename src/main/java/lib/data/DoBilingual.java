/*
 * Maps the bilingual branches as a key column and a name of up to 60 characters. Beyond naming its
 * table and columns, it relies on the inherited data-object behaviour. Its no-argument constructor
 * uses the global construction details.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Bilingual": the bilingual branches a reader or a title rule may name.
 */
public class DoBilingual extends DataObject {

	public static final String TABLE_NAME = "Bilingual";

	public static final AbstractAttribute[] attributes = { A.BILINGUAL_ID,
			new VarcharAttribute("Bilingual, Bezeichnung", "BilingBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoBilingual() {
		this(Global.getInstance());
	}

	public DoBilingual(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

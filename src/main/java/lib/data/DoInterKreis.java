/*
 * Maps the circles of interest as an internal number and a name of up to 60 characters. Only the
 * table name and the two columns are declared. The constructors either take the given construction
 * details or fall back to the global ones.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "InterKreis": the circles of interest of the catalogue.
 */
public class DoInterKreis extends DataObject {

	public static final String TABLE_NAME = "InterKreis";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Interessenskreis, interne Nummer", "InterKreisNi"),
			new VarcharAttribute("Interessenskreis", "InterKreisBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoInterKreis() {
		this(Global.getInstance());
	}

	public DoInterKreis(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Maps the subject areas as an internal number and a name of up to 60 characters. Only the table
 * name and the column order are given here. The no-argument constructor takes the global
 * construction details, and the other constructor takes details from the caller.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Fachber": the subject areas of the catalogue.
 */
public class DoFachber extends DataObject {

	public static final String TABLE_NAME = "Fachber";

	public static final AbstractAttribute[] attributes = { new NumericAttribute("Fachbereich, interne Nummer", "FachberNi"),
			new VarcharAttribute("Fachbereich", "FachberBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoFachber() {
		this(Global.getInstance());
	}

	public DoFachber(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

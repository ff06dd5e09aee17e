/*
 * Maps the link rows between titles and loan groups. Each row pairs one catalogue number with one
 * loan-group number under its own internal number. Nothing beyond the table name and the columns
 * is declared.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "KatAuslgru": the loan groups (classes) a title is planned for.
 */
public class DoKatAuslgru extends DataObject {

	public static final String TABLE_NAME = "KatAuslgru";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Katalog-Ausleihgruppe, interne Nummer", "KatAuslgruNi"), A.KATALOG_NI, A.AUSLGRUNI };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKatAuslgru() {
		this(Global.getInstance());
	}

	public DoKatAuslgru(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

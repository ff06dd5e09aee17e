package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;

import lib.common.Global;

/**
 * Table "Rechnung": the items of the invoices to readers; the items of one invoice share its RechnNr.
 */
public class DoRechnung extends NumberedDataObject {

	public static final String TABLE_NAME = "Rechnung";

	public static final AbstractAttribute[] attributes = { A.RECHPOST_NI, A.RECHN_NR, A.LESER_NI, A.MEDIEN_NI,
			new DateAttribute("Rechnungsdatum", "RechDatum"), A.PREIS };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoRechnung() {
		this(Global.getInstance());
	}

	public DoRechnung(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/**
	 * This state lives between selectForGroup and nextGroup. A new selectForGroup resets it.
	 */
	private String groupField;
	private String lastGroup;

	/** Selects all rows ordered by the field; nextGroup then steps from group to group. */
	public boolean selectForGroup(String field) {
		groupField = field;
		// null never equals a field's text, so the first row always starts a group.
		lastGroup = null;
		// There is no condition, so every row is read, sorted by the field so equal values sit
		// together.
		return select("*", null, field);
	}

	/** Moves to the first row with the next value of the group field. */
	public boolean nextGroup() {
		while (nextRow()) {
			// With sorted values A, A, B, the calls stop at the first A, then the first B, then
			// return false.
			if (!getText(groupField).equals(lastGroup)) {
				lastGroup = getText(groupField);
				return true;
			}
		}
		return false;
	}
}

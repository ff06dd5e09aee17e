package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "RechMahn": the dunnings sent for an invoice.
 */
public class DoRechMahn extends NumberedDataObject {

	public static final String TABLE_NAME = "RechMahn";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Rechnungsmahnung, interne Nummer", "RechMahnNi"), A.RECHN_NR, A.MAHNDATUM };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoRechMahn() {
		this(Global.getInstance());
	}

	public DoRechMahn(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/** the number of dunnings sent for the invoice */
	public int getDunningLevel(int rechnNr) {
		// This counts the rows with this RechnNr. For example, 0 means no dunning yet, and 2 means
		// two have been sent.
		return count(A.RECHN_NR.getFieldName(), rechnNr);
	}

	/** Loads the latest dunning of the invoice. */
	public boolean loadLast(int rechnNr) {
		// The newest MAHNDATUM comes first, so the first row read is the latest. If select fails,
		// nextRow is skipped. The query is closed either way.
		boolean found = select(Sql.where(A.RECHN_NR, rechnNr), A.MAHNDATUM.getFieldName() + " desc") && nextRow();
		closeQuery();
		return found;
	}
}

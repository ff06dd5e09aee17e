/*
 * Maps the demand plans and finds the current one. The plan-number attribute is public so that
 * positions and order lines key on the same column. getApplicableIdentifierValueInt queries the
 * plans that are not finished and reads the first row.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.CharAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import java.sql.Connection;

import lib.common.Global;

/**
 * Table "BedarfPl": the demand plans of learning aids; BearStatus "2" marks a finished plan.
 */
public class DoBedarfPl extends DataObject {

	public static final String TABLE_NAME = "BedarfPl";

	/**
	 * DoBedarPos and DoBestellP list this same object among their own columns.
	 */
	public static final NumericAttribute BEDARF_PL_NI = new NumericAttribute("Bedarfsplanung, interne Nummer", "BedarfPlNi");

	public static final AbstractAttribute[] attributes = { BEDARF_PL_NI,
			new VarcharAttribute("Bedarfsplanung", "BedarfPlBz", 60),
			new CharAttribute("Bearbeitungsstatus", "BearStatus", 1) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoBedarfPl() {
		this(Global.getInstance());
	}

	public DoBedarfPl(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public DoBedarfPl(Connection con) {
		super(con);
	}

	/** the number of the newest plan not finished, 0 when there is none */
	public int getApplicableIdentifierValueInt() {
		// Sorting by number, descending, makes the first row the open plan with the highest
		// number, and nextRow runs only when select succeeded. For example, plan 3 with status 2
		// and open plans 4 and 5 give 5.
		boolean found = select(BEDARF_PL_NI.getFieldName(), "BearStatus <> '2'", BEDARF_PL_NI.getFieldName() + " desc") && nextRow();
		closeQuery();
		return found ? getIdentifyValueInt() : 0;
	}
}

package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;

import java.sql.Connection;

import lib.common.Global;

/**
 * Table "SpecialDay": ranges of days the library is closed (CLOSED) or opened beyond its regular days (OPENED).
 */
public class DoSpecialDay extends DataObject {

	public static final String TABLE_NAME = "SpecialDay";

	/** the kinds of special days, stored by their name */
	public enum SpecialDayType {
		/**
		 * Rows keep the constant's name, so renaming a constant leaves already saved rows
		 * unmatched.
		 */
		OPENED, CLOSED
	}

	public static final AbstractAttribute[] attributes = { A.SPECIAL_DAY_NI, A.SPECIAL_DAY_START, A.SPECIAL_DAY_END,
			A.SPECIAL_DAY_DESCRIPTION, A.SPECIAL_DAY_TYPE };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoSpecialDay() {
		this(Global.getInstance());
	}

	public DoSpecialDay(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/**
	 * This builds on a given JDBC connection instead of Global's construction details.
	 */
	public DoSpecialDay(Connection con) {
		super(con);
	}
}

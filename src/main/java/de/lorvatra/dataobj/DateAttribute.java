package de.lorvatra.dataobj;

import java.sql.Types;

/**
 * A date column (DATE); a new row leaves it null.
 */
public class DateAttribute extends AbstractAttribute {
	public DateAttribute(String description, String fieldName) {
		// With a null default, insert fills a column named ErfassDat with today.
		super(description, fieldName, Types.DATE, "DATE", null);
	}
}

package de.lorvatra.dataobj;

import java.sql.Types;

/**
 * A yes/no column (BOOLEAN); a new row holds false.
 */
public class BooleanAttribute extends AbstractAttribute {
	public BooleanAttribute(String description, String fieldName) {
		// The default is Boolean.FALSE, not null, so an unset flag is inserted as false.
		super(description, fieldName, Types.BOOLEAN, "BOOLEAN", Boolean.FALSE);
	}
}

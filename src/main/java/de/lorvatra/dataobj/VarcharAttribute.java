/*
 * Declares a VARCHAR text column whose length enters only the SQL type text.
 */
package de.lorvatra.dataobj;

import java.sql.Types;

/**
 * A variable-length text column (VARCHAR).
 */
public class VarcharAttribute extends AbstractAttribute {
	public VarcharAttribute(String description, String fieldName, int length) {
		// E.g. length 40 gives VARCHAR(40).
		super(description, fieldName, Types.VARCHAR, "VARCHAR(" + length + ")", "");
	}
}

/*
 * Describes a fixed-length text column whose CREATE TABLE type carries the given length.
 */
package de.lorvatra.dataobj;

import java.sql.Types;

/**
 * A fixed-length text column (CHAR).
 */
public class CharAttribute extends AbstractAttribute {
	public CharAttribute(String description, String fieldName, int length) {
		// A length of 10 gives the SQL type CHAR(10).
		super(description, fieldName, Types.CHAR, "CHAR(" + length + ")", "");
	}
}

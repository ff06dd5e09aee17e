package de.lorvatra.dataobj;

import java.sql.Types;

/**
 * An integer column; the optional number of digits only tells how wide its values are.
 */
public class NumericAttribute extends AbstractAttribute {
	public NumericAttribute(String description, String fieldName) {
		super(description, fieldName, Types.INTEGER, "INTEGER", 0);
	}

	public NumericAttribute(String description, String fieldName, int digits) {
		// digits is ignored; the column is INTEGER whatever the width.
		this(description, fieldName);
	}
}

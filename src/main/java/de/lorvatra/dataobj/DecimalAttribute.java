package de.lorvatra.dataobj;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A decimal column with two places after the point, e.g. for amounts of money.
 */
public class DecimalAttribute extends AbstractAttribute {
	public DecimalAttribute(String description, String fieldName) {
		// DECIMAL(15,2) holds up to 13 digits before the point and two after.
		super(description, fieldName, Types.DECIMAL, "DECIMAL(15,2)", BigDecimal.ZERO);
	}
}

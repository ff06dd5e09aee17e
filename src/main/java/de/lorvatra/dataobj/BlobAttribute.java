package de.lorvatra.dataobj;

import java.sql.Types;

/**
 * A binary column (BLOB), e.g. for the content of a file; its value is a byte array.
 */
public class BlobAttribute extends AbstractAttribute {
	public BlobAttribute(String description, String fieldName) {
		// With a null default, a new row binds NULL of type BLOB on insert.
		super(description, fieldName, Types.BLOB, "BLOB", null);
	}
}

package de.lorvatra.dataobj;

import java.sql.Types;

/**
 * The text of an SQL where clause (without "where"), built from conditions joined with "and"
 * (appendOr: "or"). Values are written as literals: numbers bare, texts quoted; with its data
 * object a text given for a numeric column stays bare too.
 */
public class WhereCondition {
	private final DataObject dataObject;
	private final StringBuilder text = new StringBuilder();

	public WhereCondition() {
		this(null);
	}

	public WhereCondition(DataObject dataObject) {
		this.dataObject = dataObject;
	}

	/** the condition "attribute = value" */
	public WhereCondition(DataObject dataObject, AbstractAttribute attribute, int value) {
		this(dataObject);
		append(attribute, value);
	}

	/** adds a condition written in SQL */
	public void append(String condition) {
		// The first condition stands alone and later ones get "and". No brackets are added, so
		// when appendOr is also used, SQL precedence applies.
		text.append(text.length() == 0 ? "" : " and ").append(condition);
	}

	/** "column = value", or "column like value" when the value holds a % */
	public void append(String column, String value) {
		// A % in the value switches to like, e.g. "Mei%" gives column like 'Mei%'.
		append(column, value.contains("%") ? "like" : "=", value);
	}

	public void append(String column, int value) {
		append(column, "=", value);
	}

	public void append(String column, boolean value) {
		append(column, "=", value);
	}

	public void append(AbstractAttribute attribute, int value) {
		append(attribute.getFieldName(), "=", value);
	}

	public void append(AbstractAttribute attribute, String operator, int value) {
		append(attribute.getFieldName(), operator, value);
	}

	/** "column operator value"; the value is a text, number, boolean or date */
	public void append(String column, String operator, Object value) {
		append(DataObject.name(column) + " " + operator + " " + literal(column, value));
	}

	/** "column = date", the date written as the given data object compares dates */
	public void append(String column, java.util.Date date, DataObject dateDataObject) {
		append(DataObject.name(column) + " = " + dateDataObject.getSqlCompareString(date));
	}

	/** joins "column operator value" with "or" to what is there */
	public void appendOr(String column, String operator, String value) {
		// No brackets are added: after "a = 1 and b = 2" this reads as "(a = 1 and b = 2) or ...".
		text.append(text.length() == 0 ? "" : " or ").append(DataObject.name(column) + " " + operator + " " + literal(column, value));
	}

	private String literal(String column, Object value) {
		if (value instanceof java.util.Date) {
			// Written as yyyy-mm-dd; the time of day is dropped.
			return "'" + new java.sql.Date(((java.util.Date) value).getTime()) + "'";
		}
		// Numbers and booleans stay bare. With a data object, a text of digits for a numeric
		// column also stays bare, e.g. "42" or "-3.5".
		if (value instanceof Number || value instanceof Boolean || (dataObject != null && isNumeric(dataObject.getColumnType(column))
				&& value.toString().trim().matches("-?\\d+(\\.\\d+)?"))) {
			return value.toString().trim();
		}
		// Other values are quoted with each ' doubled, e.g. it's becomes 'it''s'.
		return "'" + value.toString().replace("'", "''") + "'";
	}

	private static boolean isNumeric(int type) {
		// BOOLEAN counts as numeric here, so a digit text for a boolean column stays bare.
		return type == Types.INTEGER || type == Types.SMALLINT || type == Types.BIGINT || type == Types.DECIMAL
				|| type == Types.NUMERIC || type == Types.DOUBLE || type == Types.REAL || type == Types.BOOLEAN;
	}

	public String toString() {
		return text.toString();
	}
}

package de.lorvatra.dataobj;

/**
 * A column of a data object: its label, its column name and the SQL type that creates it.
 */
public abstract class AbstractAttribute {
	private final String description;
	private final String fieldName;
	private final int type;
	private final String sqlType;
	private final Object defaultValue;

	/**
	 * @param type the java.sql.Types constant of the column
	 * @param sqlType the column type as written in CREATE TABLE, e.g. "VARCHAR(60)"
	 * @param defaultValue the value a new row holds until it is set
	 */
	protected AbstractAttribute(String description, String fieldName, int type, String sqlType, Object defaultValue) {
		this.description = description;
		this.fieldName = fieldName;
		this.type = type;
		this.sqlType = sqlType;
		this.defaultValue = defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public String getFieldName() {
		return fieldName;
	}

	/** the java.sql.Types constant of the column */
	public int getType() {
		// Also chooses the SQL type for setNull whenever a bound value is null.
		return type;
	}

	public String getSqlType() {
		return sqlType;
	}

	/**
	 * Read by insert for columns the row never set; a null default is bound as SQL NULL of type
	 * getType.
	 */
	Object getDefaultValue() {
		return defaultValue;
	}
}

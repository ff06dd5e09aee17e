package de.lorvatra.dataobj;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A where clause whose values are parameters of a prepared statement; conditions are joined with
 * "and". The data object executes it (select, loadFirst, count).
 */
public class WhereConditionForPrepStmts {
	private final StringBuilder text = new StringBuilder();
	private final List<Object> parameters = new ArrayList<>();

	/** an empty condition for the given data object, filled with append */
	public WhereConditionForPrepStmts(DataObject dataObject) {
	}

	public WhereConditionForPrepStmts(AbstractAttribute attribute, int value) {
		append(attribute, value);
	}

	public WhereConditionForPrepStmts(AbstractAttribute attribute, Identifier identifier) {
		// Only the first value of the identifier is used.
		append(attribute.getFieldName(), "=", identifier.getItems()[0]);
	}

	public WhereConditionForPrepStmts(String column, String value) {
		append(column, value);
	}

	/** adds a condition written in SQL, without parameters */
	public void append(String condition) {
		// Text added here has no parameters, so a ? in it would shift the numbering of the
		// parameters that follow.
		text.append(text.length() == 0 ? "" : " and ").append(condition);
	}

	public void append(AbstractAttribute attribute, int value) {
		append(attribute.getFieldName(), "=", value);
	}

	public void append(String column, int value) {
		append(column, "=", value);
	}

	public void append(String column, String value) {
		// Always =, even when the value holds a %; unlike WhereCondition, there is no switch to
		// like.
		append(column, "=", value);
	}

	/** "column operator ?" with the value (text, number, date) as its parameter */
	public void append(String column, String operator, Object value) {
		append(DataObject.name(column) + " " + operator + " ?");
		// Parameters are kept in the same order as their ? in the text, and setParameters depends
		// on that order.
		parameters.add(value);
	}

	/** " where ..." or "" when there is no condition */
	String getSql() {
		return text.length() == 0 ? "" : " where " + text;
	}

	void setParameters(PreparedStatement statement) throws SQLException {
		for (int i = 0; i < parameters.size(); i++) {
			// JDBC counts parameters from 1.
			statement.setObject(i + 1, parameters.get(i));
		}
	}

	public String toString() {
		return text.toString();
	}
}

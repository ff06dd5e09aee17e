package de.lorvatra.dataobj;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.Exemptible;
import de.lorvatra.util.DateString;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One table row at a time over JDBC: a subclass names its table and columns (getTableName,
 * getAttributes, optionally getIndices and getForeignKeys); the first attribute is the unique key.
 * A row is loaded, selected and stepped through with nextRow, changed with the set methods and
 * written with save/insert or removed with delete. Column names are not case-sensitive.
 */
public abstract class DataObject implements Exemptible {

	private static String recordingUser = "";
	private static DataChangeListener changeLog;
	private static DataChangeListener changeLogger;
	/**
	 * Keyed by upper-cased table name; the weak sets drop a listener that nothing else references.
	 */
	private static final Map<String, Set<DataChangeListener>> changeListeners = new HashMap<>();
	/**
	 * Per upper-cased table, the column types read once from the database, for columns without an
	 * attribute.
	 */
	private static final Map<String, Map<String, Integer>> columnTypes = new HashMap<>();

	private DataObjectConstructionDetails details;
	private Connection connection;
	private final List<Exemptible> related = new ArrayList<>();
	private final List<DataSelectionListener> selectionListeners = new ArrayList<>();
	/**
	 * Keyed by the fields text exactly as passed to loadBy.
	 */
	private final Map<String, PreparedStatement> loadStatements = new HashMap<>();
	/**
	 * Keyed by the whole SQL text; reused and given new parameters on each call.
	 */
	private final Map<String, PreparedStatement> whereStatements = new HashMap<>();
	private Statement queryStatement;
	private ResultSet resultSet;
	private Map<String, Object> values = new HashMap<>();
	/**
	 * The row as last read or written; null marks a new row, so save inserts, and update compares
	 * against it.
	 */
	private Map<String, Object> loaded;
	private boolean silentUpdate;
	private boolean writeReduction = true;

	public DataObject(DataObjectConstructionDetails details) {
		this.details = details;
	}

	public DataObject(Connection connection) {
		this.connection = connection;
	}

	public abstract String getTableName();

	public abstract AbstractAttribute[] getAttributes();

	public Index[] getIndices() {
		return new Index[0];
	}

	public ForeignKey[] getForeignKeys() {
		return new ForeignKey[0];
	}

	/** Creates the related data objects a subclass works with, when they are still missing. */
	protected void createRelationshipIfNull() {
	}

	public String getUniqueKeyName() {
		return getAttributes()[0].getFieldName();
	}

	/** The user written into a new row's ErfassAnw column. */
	public static void setRecordingUser(String userName) {
		recordingUser = userName;
	}

	/** A listener told of every change of any table, e.g. a change log file. */
	public static void setChangeLog(DataChangeListener log) {
		changeLog = log;
	}

	/** The table that records every change, e.g. for the synchronisation of an OPAC. */
	public static void setChangeLogger(DoChangeLog doChangeLog) {
		changeLogger = doChangeLog;
	}

	/**
	 * The connection comes from the construction details each time, so a rebuilt main connection
	 * is taken over; statements of the old one are discarded.
	 */
	public Connection getConnection() {
		if (details != null) {
			Connection current = details.getConnection();
			if (current != connection) {
				if (connection != null) {
					// The old statements belong to the previous connection, so they are closed
					// before it is replaced.
					discardStatements();
				}
				connection = current;
			}
		}
		return connection;
	}

	/** Frees the given object together with this one. */
	protected void register(Exemptible exemptible) {
		related.add(exemptible);
	}

	/** Listeners hear of changes to this table made through any data object. */
	public void addDataChangeListener(DataChangeListener listener) {
		synchronized (changeListeners) {
			// A listener held only here is dropped once it is collected; keep a reference to keep
			// it listening.
			changeListeners.computeIfAbsent(key(getTableName()), k -> Collections.newSetFromMap(new WeakHashMap<>())).add(listener);
		}
	}

	public void addDataSelectionListener(DataSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeDataSelectionListener(DataSelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/** A silent data object tells nobody of its changes. */
	public void setSilentUpdate(boolean silentUpdate) {
		this.silentUpdate = silentUpdate;
	}

	/** With write reduction (the default) an update writes only the columns that changed. */
	public void setWriteReduction(boolean writeReduction) {
		this.writeReduction = writeReduction;
	}

	// ---------------------------------------------------------------- reading

	public boolean select(String fields) {
		return select(fields, null, null);
	}

	public boolean select(String fields, String where) {
		return select(fields, where, null);
	}

	public boolean select(String fields, String where, String orderBy) {
		// fields, where and orderBy go into the SQL text as they are; a blank where or orderBy
		// drops its keyword.
		return openQuery("select " + fields + " from " + getTableName() + clause(" where ", where) + clause(" order by ", orderBy));
	}

	public boolean select(String fields, WhereCondition where) {
		return select(fields, where.toString(), null);
	}

	public boolean select(WhereCondition where) {
		return select("*", where.toString(), null);
	}

	public boolean select(WhereCondition where, String orderBy) {
		return select("*", where.toString(), orderBy);
	}

	public boolean select(WhereConditionForPrepStmts where) {
		return select("*", getTableName(), where, null);
	}

	public boolean select(WhereConditionForPrepStmts where, String orderBy) {
		return select("*", getTableName(), where, orderBy);
	}

	/**
	 * Selects from any table expression, e.g. a join; the statement is kept for the next select
	 * with the same text until closePreparedStatementsForWhereCondition.
	 */
	public boolean select(String fields, String table, WhereConditionForPrepStmts where, String orderBy) {
		closeQuery();
		try {
			// queryStatement stays null, so closeQuery closes only this result set and the cached
			// statement is kept.
			resultSet = prepareForWhere("select " + fields + " from " + table + where.getSql() + clause(" order by ", orderBy), where).executeQuery();
			return true;
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
			return false;
		}
	}

	/** Runs any query whose rows are then read with nextRow; false when it fails. */
	public boolean openQuery(String sql) {
		closeQuery();
		sql = sql.trim();
		// A trailing ";" is cut off: "select * from T;" runs as "select * from T".
		if (sql.endsWith(";")) {
			sql = sql.substring(0, sql.length() - 1);
		}
		try {
			queryStatement = getConnection().createStatement();
			resultSet = queryStatement.executeQuery(sql);
			return true;
		} catch (SQLException e) {
			Logger.getInstance().warn(getClass(), e.getMessage() + " - " + sql);
			// Also closes a statement that was created before executeQuery failed.
			closeQuery();
			return false;
		}
	}

	/** Moves to the next row of the query; at its end the query is closed. */
	public boolean nextRow() {
		if (resultSet == null) {
			return false;
		}
		try {
			if (resultSet.next()) {
				// readRow replaces values and loaded, so a later save updates this row.
				readRow(resultSet);
				return true;
			}
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
		}
		// Reached at the end and on error; afterwards nextRow keeps returning false.
		closeQuery();
		return false;
	}

	public void closeQuery() {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
		}
		resultSet = null;
		closeIfExists(queryStatement);
		queryStatement = null;
	}

	public boolean load(int key) {
		return load(key, "*");
	}

	public boolean load(int key, String fields) {
		return loadBy(fields, key);
	}

	public boolean load(String key) {
		return loadBy("*", key);
	}

	public boolean load(Identifier identifier) {
		return load(identifier, "*");
	}

	public boolean load(Identifier identifier, String fields) {
		// Only the identifier's first item is used as the key.
		return loadBy(fields, identifier.getItems()[0]);
	}

	/**
	 * Loads the row whose unique key has the given value, the key always among the fields; without
	 * one the row is empty.
	 */
	private boolean loadBy(String fields, Object key) {
		try {
			PreparedStatement statement = loadStatements.get(fields);
			if (statement == null) {
				// With "*" the key is already among the columns; otherwise it goes in front, e.g.
				// "A, B" gives select "KEY", A, B.
				String keyField = "*".equals(fields.trim()) ? "" : quote(getUniqueKeyName()) + ", ";
				statement = getConnection().prepareStatement("select " + keyField + fields + " from " + getTableName() + " where " + quote(getUniqueKeyName()) + " = ?");
				// Cached by the untrimmed text, so "*" and " * " get separate statements.
				loadStatements.put(fields, statement);
			}
			statement.setObject(1, key);
			if (readFirst(statement)) {
				// The listeners are copied, so a listener may add or remove listeners while it is
				// being told.
				for (DataSelectionListener listener : new ArrayList<>(selectionListeners)) {
					listener.dataSelected(getIdentifier());
				}
				return true;
			}
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
		}
		// No row or an error leaves an empty new row, so a following save inserts.
		newRow();
		return false;
	}

	/** Loads the first row that fits the condition; the query of select stays untouched. */
	public boolean loadFirst(WhereConditionForPrepStmts where) {
		try {
			// The statement is shared with a select of the same text; executing it here closes
			// that select's open result set.
			if (readFirst(prepareForWhere("select * from " + getTableName() + where.getSql(), where))) {
				return true;
			}
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
		}
		newRow();
		return false;
	}

	/** the number of rows whose column has the value */
	public int count(String column, int value) {
		// count("Art", 3) runs select count("ART") from the table where "ART" = ?.
		return countOf("select count(" + name(column) + ") from " + getTableName() + " where " + name(column) + " = ?", value);
	}

	public int count(String column, WhereConditionForPrepStmts where) {
		return countOf("select count(" + name(column) + ") from " + getTableName() + where.getSql(), where);
	}

	/** whether any row has the value in the column */
	public boolean contains(String column, Identifier identifier) {
		// Only the identifier's first item is compared.
		return countOf("select count(*) from " + getTableName() + " where " + name(column) + " = ?", identifier.getItems()[0]) > 0;
	}

	private int countOf(String sql, Object parameter) {
		try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
			// A WhereConditionForPrepStmts binds its own parameters; any other object is bound as
			// the single ?.
			if (parameter instanceof WhereConditionForPrepStmts) {
				((WhereConditionForPrepStmts) parameter).setParameters(statement);
			} else {
				statement.setObject(1, parameter);
			}
			try (ResultSet result = statement.executeQuery()) {
				// Also 0 when the query yields no row or fails.
				return result.next() ? result.getInt(1) : 0;
			}
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
			return 0;
		}
	}

	private PreparedStatement prepareForWhere(String sql, WhereConditionForPrepStmts where) throws SQLException {
		PreparedStatement statement = whereStatements.get(sql);
		// Kept until closePreparedStatementsForWhereCondition or a connection change; each
		// distinct SQL text keeps one more statement open.
		if (statement == null) {
			statement = getConnection().prepareStatement(sql);
			whereStatements.put(sql, statement);
		}
		where.setParameters(statement);
		return statement;
	}

	private boolean readFirst(PreparedStatement statement) throws SQLException {
		try (ResultSet result = statement.executeQuery()) {
			if (result.next()) {
				readRow(result);
				return true;
			}
		}
		return false;
	}

	/** The row's values are copied, so they stay readable after the cursor moved on. */
	private void readRow(ResultSet result) throws SQLException {
		ResultSetMetaData metaData = result.getMetaData();
		Map<String, Object> row = new HashMap<>();
		for (int i = metaData.getColumnCount(); i >= 1; i--) { // backwards: the first of equal names wins
			Object value = result.getObject(i);
			if (value instanceof Blob) {
				// Stored as byte[] and String, the forms that same and
				// getTextNoMatterWhatTypeOfColumn test for.
				value = ((Blob) value).getBytes(1, (int) ((Blob) value).length());
			} else if (value instanceof Clob) {
				value = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
			}
			// The label, not the name, so the alias of "select x as y" becomes the key.
			row.put(key(metaData.getColumnLabel(i)), value);
		}
		values = row;
		// A separate copy: the set methods change only values, so update can tell what changed.
		loaded = new HashMap<>(row);
	}

	// ---------------------------------------------------------------- values

	Object getValue(String column) {
		// A missing column and a SQL NULL both give null; hasValue tells them apart.
		return values.get(key(column));
	}

	boolean hasValue(String column) {
		return values.containsKey(key(column));
	}

	void setValue(String column, Object value) {
		values.put(key(column), value);
	}

	/** the text of the column, trailing blanks cut off; "" for null */
	public String getText(String column) {
		Object value = getValue(column);
		if (value == null) {
			return "";
		}
		String text = value.toString();
		int end = text.length();
		// Only blanks are cut, as CHAR columns are padded with them; leading blanks and tabs stay.
		while (end > 0 && text.charAt(end - 1) == ' ') {
			end--;
		}
		return text.substring(0, end);
	}

	public String getText(AbstractAttribute attribute) {
		return getText(attribute.getFieldName());
	}

	/** the value as text whatever its type: dates as dd.MM.yyyy, binary data as "" */
	public String getTextNoMatterWhatTypeOfColumn(String column) {
		Object value = getValue(column);
		if (value instanceof java.util.Date) {
			// Timestamp and Time are java.util.Date subclasses too, so each is tested before the
			// plain date format is chosen.
			return new SimpleDateFormat(value instanceof Timestamp ? "dd.MM.yyyy HH:mm:ss" : value instanceof Time ? "HH:mm:ss" : "dd.MM.yyyy").format(value);
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		return value instanceof byte[] ? "" : getText(column);
	}

	/** the date as dd.MM.yy, "" when there is none */
	public String getDateFormattedWithShortYear(String column) {
		return new DateString(getDate(column)).getEditableDateStringShort();
	}

	public int getInt(String column) {
		Object value = getValue(column);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		try {
			// Text is trimmed: "12 " gives 12, while "1.5", text that is not a number, and null
			// give 0.
			return value == null ? 0 : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getInt(AbstractAttribute attribute) {
		return getInt(attribute.getFieldName());
	}

	/** the number as text, "" for 0 */
	public String getIntAsStringZeroSuppressed(String column) {
		int value = getInt(column);
		return value == 0 ? "" : String.valueOf(value);
	}

	public double getDouble(String column) {
		Object value = getValue(column);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			// A decimal comma is accepted: "3,5" gives 3.5.
			return value == null ? 0 : Double.parseDouble(value.toString().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String column) {
		Object value = getValue(column);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Apart from Boolean and numbers, only "1" and "true" in any case count as true; "yes"
		// gives false.
		return value instanceof Number ? ((Number) value).intValue() != 0 : "1".equals(getText(column)) || "true".equalsIgnoreCase(getText(column));
	}

	public boolean getBoolean(AbstractAttribute attribute) {
		return getBoolean(attribute.getFieldName());
	}

	public java.sql.Date getDate(String column) {
		Object value = getValue(column);
		if (value instanceof java.sql.Date) {
			return (java.sql.Date) value;
		}
		// A Timestamp becomes a Date with the same milliseconds, so its time part is kept.
		return value instanceof java.util.Date ? new java.sql.Date(((java.util.Date) value).getTime()) : null;
	}

	public java.sql.Date getDate(AbstractAttribute attribute) {
		return getDate(attribute.getFieldName());
	}

	public Timestamp getTimestamp(String column) {
		Object value = getValue(column);
		if (value instanceof Timestamp) {
			return (Timestamp) value;
		}
		return value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime()) : null;
	}

	public void setText(String column, String text) {
		setValue(column, text);
	}

	public void setText(AbstractAttribute attribute, String text) {
		setText(attribute.getFieldName(), text);
	}

	public void setInt(String column, int value) {
		setValue(column, value);
	}

	public void setInt(AbstractAttribute attribute, int value) {
		setInt(attribute.getFieldName(), value);
	}

	public void setDate(String column, java.util.Date date) {
		// Stored as java.sql.Date, so getDate returns it without conversion.
		setValue(column, date == null ? null : new java.sql.Date(date.getTime()));
	}

	public void setDate(AbstractAttribute attribute, java.util.Date date) {
		setDate(attribute.getFieldName(), date);
	}

	public void setTimestamp(String column, Timestamp timestamp) {
		setValue(column, timestamp);
	}

	public void setTime(String column, Time time) {
		setValue(column, time);
	}

	public void setBoolean(String column, boolean value) {
		setValue(column, value);
	}

	/** the unique key of the current row, null when the row holds none */
	public Identifier getIdentifier() {
		Object value = getValue(getUniqueKeyName());
		if (value == null) {
			return null;
		}
		// A numeric key is narrowed with intValue; any other key becomes the single item.
		return value instanceof Number ? new Identifier(((Number) value).intValue()) : new Identifier(new Object[] { value });
	}

	public int getIdentifyValueInt() {
		return getInt(getUniqueKeyName());
	}

	/** sets the unique key of the current row, e.g. 0 for no row */
	public void setIdentityValue(int value) {
		setInt(getUniqueKeyName(), value);
	}

	/** the date as a literal to compare a DATE column with in SQL text */
	public String getSqlCompareString(java.util.Date date) {
		// Date.toString gives the yyyy-mm-dd form, in the default time zone.
		return "'" + new java.sql.Date(date.getTime()) + "'";
	}

	/** Reads the column types of the table once; columns that are no attributes are then known too. */
	public void ensureMetaDataIsAvailableForAllColumns() {
		String table = key(getTableName());
		// Checked and read under the lock, so a table's types are read only once; after a failure
		// nothing is stored and the next call reads again.
		synchronized (columnTypes) {
			if (columnTypes.containsKey(table)) {
				return;
			}
			Map<String, Integer> types = new HashMap<>();
			try (Statement statement = getConnection().createStatement();
					ResultSet result = statement.executeQuery("select * from " + getTableName() + " where 1 = 0")) {
				ResultSetMetaData metaData = result.getMetaData();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					types.put(key(metaData.getColumnName(i)), metaData.getColumnType(i));
				}
				columnTypes.put(table, types);
			} catch (SQLException e) {
				Logger.getInstance().error(getClass(), e);
			}
		}
	}

	/** the java.sql.Types constant of a column; VARCHAR when it is unknown */
	public int getColumnType(String column) {
		for (AbstractAttribute attribute : getAttributes()) {
			// Attributes win over the database metadata, ignoring case.
			if (attribute.getFieldName().equalsIgnoreCase(column)) {
				return attribute.getType();
			}
		}
		ensureMetaDataIsAvailableForAllColumns();
		synchronized (columnTypes) {
			Integer type = columnTypes.getOrDefault(key(getTableName()), Collections.emptyMap()).get(key(column));
			// Unknown tables and columns, also after a failed read, count as VARCHAR.
			return type == null ? Types.VARCHAR : type;
		}
	}

	// ---------------------------------------------------------------- writing

	/** Starts an empty new row that save or insert adds to the table. */
	public void newRow() {
		values = new HashMap<>();
		loaded = null;
	}

	/** Starts a new row whose unique key is the next number of this table's identity counter. */
	public void newRowWithNextIdentifierAllocation() {
		newRow();
		setInt(getUniqueKeyName(), IdManager.getNextId(this));
	}

	/** Inserts a new row, updates a loaded one. */
	public boolean save() {
		return loaded == null ? insert() : update();
	}

	/**
	 * Inserts the row; columns not set take their defaults, an empty ErfassAnw the recording user
	 * and an empty ErfassDat today.
	 */
	public boolean insert() {
		AbstractAttribute[] attributes = getAttributes();
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> row = new ArrayList<>();
		for (AbstractAttribute attribute : attributes) {
			String name = attribute.getFieldName();
			// hasValue, not a null check: a column set to null stays null and does not take its
			// default.
			Object value = hasValue(name) ? getValue(name) : attribute.getDefaultValue();
			// ErfassAnw is filled when null or ""; ErfassDat is filled only when null.
			if ("ErfassAnw".equalsIgnoreCase(name) && (value == null || "".equals(value))) {
				value = recordingUser;
			} else if ("ErfassDat".equalsIgnoreCase(name) && value == null) {
				value = new java.sql.Date(System.currentTimeMillis());
			}
			// Written back so the row holds what was inserted, defaults included.
			setValue(name, value);
			columns.append(columns.length() == 0 ? "" : ", ").append(quote(name));
			marks.append(marks.length() == 0 ? "?" : ", ?");
			row.add(value);
		}
		if (!execute("insert into " + getTableName() + " (" + columns + ") values (" + marks + ")", attributes, row)) {
			return false;
		}
		// From now on the row counts as loaded, so the next save updates it.
		loaded = new HashMap<>(values);
		fireChange(DataChangedEvent.INSERT);
		return true;
	}

	/** Updates the loaded row, with write reduction only its changed columns. */
	private boolean update() {
		String keyName = getUniqueKeyName();
		// A row read without its key column, e.g. through openQuery, cannot be addressed by the
		// where on the key.
		if (!loaded.containsKey(key(keyName))) {
			Logger.getInstance().error(getClass(), "no key " + keyName + " to update " + getTableName());
			return false;
		}
		List<AbstractAttribute> changed = new ArrayList<>();
		List<Object> row = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		for (AbstractAttribute attribute : getAttributes()) {
			String name = key(attribute.getFieldName());
			// A column is written when the row holds it and, with write reduction, it was not
			// loaded or differs; columns not held are left alone.
			if (values.containsKey(name) && !(writeReduction && loaded.containsKey(name) && same(values.get(name), loaded.get(name)))) {
				sql.append(sql.length() == 0 ? "update " + getTableName() + " set " : ", ").append(quote(name)).append(" = ?");
				changed.add(attribute);
				row.add(values.get(name));
			}
		}
		if (changed.isEmpty()) {
			// Nothing changed: true without a statement and without an event.
			return true;
		}
		changed.add(getAttributes()[0]);
		// The key as loaded, so a changed key moves the old row to the new value.
		row.add(loaded.get(key(keyName)));
		if (!execute(sql + " where " + quote(keyName) + " = ?", changed.toArray(new AbstractAttribute[0]), row)) {
			return false;
		}
		// Only after success; after a failed update the changes still count as pending.
		loaded = new HashMap<>(values);
		fireChange(DataChangedEvent.UPDATE);
		return true;
	}

	/** Deletes the current row by its unique key. */
	public boolean delete() {
		Identifier identifier = getIdentifier();
		if (identifier == null || !execute("delete from " + getTableName() + " where " + quote(getUniqueKeyName()) + " = ?",
				new AbstractAttribute[] { getAttributes()[0] }, List.of(identifier.getItems()[0]))) {
			return false;
		}
		// Fired before newRow, so the event still carries the deleted row's key.
		fireChange(DataChangedEvent.DELETE);
		newRow();
		return true;
	}

	/** Loads the row with this key and deletes it. */
	public boolean delete(Identifier identifier) {
		return load(identifier) && delete();
	}

	private boolean execute(String sql, AbstractAttribute[] attributes, List<Object> row) {
		try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
			for (int i = 0; i < row.size(); i++) {
				// setNull needs the column's SQL type, so attributes[i] must line up with row[i].
				if (row.get(i) == null) {
					statement.setNull(i + 1, attributes[i].getType());
				} else {
					statement.setObject(i + 1, row.get(i));
				}
			}
			statement.executeUpdate();
			return true;
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e.getMessage() + " - " + sql);
			return false;
		}
	}

	private static boolean same(Object a, Object b) {
		// Only a BigDecimal on the left compares by value: 5.00 against 5 is the same, but 5
		// against 5.00 falls to text and differs.
		if (a instanceof BigDecimal && b instanceof Number) {
			return ((BigDecimal) a).compareTo(new BigDecimal(b.toString())) == 0;
		}
		if (a instanceof byte[] && b instanceof byte[]) {
			return java.util.Arrays.equals((byte[]) a, (byte[]) b);
		}
		// Other types compare by text, so Integer 1, Long 1 and "1" count as the same.
		return a == null ? b == null : b != null && a.toString().equals(b.toString());
	}

	private void fireChange(char changeType) {
		if (silentUpdate) {
			return;
		}
		DataChangedEvent event = new DataChangedEvent(getTableName(), getIdentifier(), changeType, recordingUser);
		// Copied under the lock and told outside it, so a listener can add listeners without
		// blocking.
		List<DataChangeListener> listeners = new ArrayList<>();
		synchronized (changeListeners) {
			listeners.addAll(changeListeners.getOrDefault(key(getTableName()), Collections.emptySet()));
		}
		// changeLog and changeLogger may be null; the check below skips them.
		listeners.add(changeLog);
		listeners.add(changeLogger);
		for (DataChangeListener listener : listeners) {
			if (listener != null) {
				listener.dataChangePerformed(event);
			}
		}
	}

	// ---------------------------------------------------------------- resources

	protected void closeIfExists(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
		}
	}

	/** Closes the statements kept for prepared where conditions. */
	public void closePreparedStatementsForWhereCondition() {
		whereStatements.values().forEach(this::closeIfExists);
		whereStatements.clear();
	}

	/** Closes every kept statement; subclasses add their own and call this one. */
	protected void discardStatements() {
		// A subclass that calls super gets the query, where and load statements closed.
		closeQuery();
		closePreparedStatementsForWhereCondition();
		loadStatements.values().forEach(this::closeIfExists);
		loadStatements.clear();
	}

	/** Releases the statements of this and the registered objects; they open again when used. */
	public void free() {
		discardStatements();
		for (Exemptible exemptible : related) {
			exemptible.free();
		}
	}

	private static String clause(String keyword, String text) {
		return text == null || text.trim().isEmpty() ? "" : keyword + text;
	}

	static String key(String column) {
		// Locale.ROOT keeps the upper-casing independent of the default locale, e.g. the Turkish
		// dotless i.
		return column.trim().toUpperCase(Locale.ROOT);
	}

	/** a column or table name quoted, so that words like ALTER serve as names */
	static String quote(String name) {
		// Upper-cased inside the quotes, because quoted names are case-sensitive: Name becomes
		// "NAME" and matches an unquoted Name.
		return '"' + key(name) + '"';
	}

	/** a plain column name quoted, anything else (e.g. "Medien.MedienNi", "*") as it is */
	static String name(String column) {
		// \w+ allows only letters, digits and underscore, so "T.Col" or "count(*)" stay unquoted.
		return column.matches("\\w+") ? quote(column) : column;
	}
}

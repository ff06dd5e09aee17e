/*
 * Base for parameter stores that hold every value as text: the subclass supplies the string
 * getValue and setValue, and the typed methods here convert through them.
 */
package lib.common;

import de.lorvatra.middle.ParameterStore;

import java.util.Date;

/**
 * A parameter store that keeps every value as text: the typed readers and writers convert from
 * and to the text that getValue / setValue handle. An unset value reads as "".
 */
abstract class TextParameterStore implements ParameterStore {

	/**
	 * The cast keeps only the low 32 bits, so "3000000000" reads as -1294967296.
	 */
	public int getValueAsInt(String key) {
		return (int) toLong(getValue(key));
	}

	public int getValueAsInt(Entry entry) {
		return (int) toLong(getValue(entry));
	}

	public long getValueAsLong(Entry entry) {
		return toLong(getValue(entry));
	}

	public double getValueAsDouble(String key) {
		return toDouble(getValue(key));
	}

	public double getValueAsDouble(Entry entry) {
		return toDouble(getValue(entry));
	}

	/**
	 * Only "true" in any letter case, with surrounding blanks ignored, counts; "1" or "yes" read
	 * as false.
	 */
	public boolean getValueAsBoolean(String key) {
		return "true".equalsIgnoreCase(getValue(key).trim());
	}

	public boolean getValueAsBoolean(Entry entry) {
		return "true".equalsIgnoreCase(getValue(entry).trim());
	}

	public void setValue(String key, int value) {
		setValue(key, Integer.toString(value));
	}

	public void setValue(String key, double value) {
		setValue(key, Double.toString(value));
	}

	public void setValue(String key, boolean value) {
		setValue(key, Boolean.toString(value));
	}

	public void setValueAsDate(String key, Date value) {
		setValue(key, ParameterStore.getDateFormater().format(value));
	}

	public void setValueAsDate(Entry entry, Date value) {
		setValueAsDate(entry.getKey(), value);
	}

	public void setValueAsDateTime(String key, Date value) {
		setValue(key, ParameterStore.getDateTimeFormater().format(value));
	}

	public void setValueAsDateTime(Entry entry, Date value) {
		setValueAsDateTime(entry.getKey(), value);
	}

	private static long toLong(String text) {
		try {
			return Long.parseLong(text.trim());
		}
		catch (NumberFormatException e) {
			return (long) toDouble(text);
		}
	}

	private static double toDouble(String text) {
		try {
			// A comma counts as the decimal point, so "1,5" reads as 1.5; empty or unparsable text
			// reads as 0.
			return Double.parseDouble(text.trim().replace(',', '.'));
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}
}

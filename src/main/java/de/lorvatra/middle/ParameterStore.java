/*
 * Declares a settings store that keeps string values under string keys and leaves the typed reads
 * and writes to implementations. Entry bundles a key with a description and a default text, and
 * the Entry-based readers fall back to that default. Dates are stored as yyyy-MM-dd text and
 * datetimes as yyyy-MM-dd HH:mm:ss text, and the two static helpers supply these formats both for
 * building defaults and for parsing.
 */
package de.lorvatra.middle;

import de.lorvatra.io.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public interface ParameterStore {

    /**
     * Pairs a key with its description and default text, and every constructor turns the default
     * into a string: true becomes "true", and 42 becomes "42".
     */
    class Entry {
        private final String key;
        private final String description;
        private final String defaultValue;

        public Entry(String key, String description, boolean value) {
            this(key, description, value ? "true" : "false");
        }

        public Entry(String key, String description, int value) {
            this(key, description, Integer.toString(value));
        }

        public Entry(String key, String description, String defaultValue) {
            this.key = key;
            this.description = description;
            this.defaultValue = defaultValue;
        }

        /**
         * The date is formatted here, so the default is fixed text; true keeps the time of day,
         * and false stores only the day.
         */
        public Entry(String key, String description, Date date, boolean toDateTime) {
            this.key = key;
            this.description = description;
            if (toDateTime) {
                this.defaultValue = getDateTimeFormater().format(date);
            }
            else {
                this.defaultValue = getDateFormater().format(date);
            }
        }

        public String getKey() {
            return key;
        }

        public String getDescription() {
            return description;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }

    /**
     * Return SimpleDateFormat for yyyy-MM-dd
     */
    static DateFormat getDateFormater() {
        // A new instance is made on each call because SimpleDateFormat holds mutable parsing state
        // and cannot be shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Return SimpleDateFormat for yyyy-MM-dd HH:mm:ss
     */
    static DateFormat getDateTimeFormater() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    String getValue(String key);

    default String getValue(Entry entry) {
        String value = getValue(entry.getKey());
        // Only an empty string triggers the default, and a null from the store is returned
        // unchanged.
        if ("".equals(value) && entry.defaultValue != null) {
            value = entry.defaultValue;
        }
        return value;
    }

    int getValueAsInt(String key);

    double getValueAsDouble(String key);

    boolean getValueAsBoolean(String key);

    default Date getValueAsDate(String key) {
        try {
            // A parse failure is logged and becomes null rather than an exception, so callers must
            // check the result.
            return getDateFormater().parse(getValue(key));
        }
        catch (ParseException pe) {
            Logger.getInstance().error(this.getClass(), pe);
            return null;
        }
    }

    default Date getValueAsDate(Entry entry) {
        try {
            return getDateFormater().parse(getValue(entry));
        }
        catch (ParseException pe) {
            // If the stored text does not parse, the entry's default is tried instead, and only a
            // second failure is logged and yields null.
            try {
                return getDateFormater().parse(entry.defaultValue);
            }
            catch (ParseException pe1) {
                Logger.getInstance().error(this.getClass(), pe1);
                return null;
            }
        }
    }

    default Date getValueAsDateTime(String key) {
        try {
            return getDateTimeFormater().parse(getValue(key));
        }
        catch (ParseException pe) {
            Logger.getInstance().error(this.getClass(), pe);
            return null;
        }
    }

    default Date getValueAsDateTime(Entry entry) {
        try {
            return getDateTimeFormater().parse(getValue(entry));
        }
        catch (ParseException pe) {
            try {
                // Both attempts need the full date-and-time pattern, so a date-only text such as
                // "2020-01-02" fails here.
                return getDateTimeFormater().parse(entry.defaultValue);
            }
            catch (ParseException pe1) {
                Logger.getInstance().error(this.getClass(), pe1);
                return null;
            }
        }
    }

    default void setValue(Entry entry, String value) {
        setValue(entry.getKey(), value);
    }

    void setValue(String key, String value);

    void setValue(String key, int value);

    void setValue(String key, double value);

    void setValue(String key, boolean value);

    void setValueAsDate(String key, Date value);

    void setValueAsDate(Entry entry, Date value);

    void setValueAsDateTime(String key, Date value);

    void setValueAsDateTime(Entry entry, Date value);
}

package de.lorvatra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date and its text as the user reads and types it, e.g. "31.07.24".
 */
public class DateString {
    private final Date date;

    /**
     * today, now
     */
    public DateString() {
        this(new Date());
    }

    public DateString(Date date) {
        this.date = date;
    }

    /**
     * Reads "dd.MM.yy", "dd.MM.yyyy" or "yyyy-MM-dd"; other text throws IllegalArgumentException.
     */
    public DateString(String text) {
        // A dash selects the ISO pattern. With yy, four digits are read literally, so "31.07.2024"
        // gives year 2024.
        SimpleDateFormat format = new SimpleDateFormat(text.contains("-") ? "yyyy-MM-dd" : "dd.MM.yy");
        // Non-lenient, so dates like 31.02.24 are rejected instead of rolled over.
        format.setLenient(false);
        try {
            // The text is trimmed for parsing but not for choosing the pattern.
            date = format.parse(text.trim());
        }
        catch (ParseException e) {
            throw new IllegalArgumentException("no date: " + text, e);
        }
    }

    /**
     * The date as dd.MM.yy, or an empty text when there is no date.
     */
    public String getEditableDateStringShort() {
        return date == null ? "" : new SimpleDateFormat("dd.MM.yy").format(date);
    }

    public java.sql.Date getSqlDate() {
        // Throws NullPointerException when constructed with a null Date.
        return new java.sql.Date(date.getTime());
    }
}

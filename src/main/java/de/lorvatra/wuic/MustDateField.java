package de.lorvatra.wuic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Text field for a date written dd.MM.yyyy; an empty field holds no date.
 */
public class MustDateField extends MustTextField {

    public MustDateField() {
        // Ten columns fit a date written dd.MM.yyyy.
        super(10);
    }

    private static SimpleDateFormat getFormat() {
        // A new format on each call, since SimpleDateFormat keeps state and is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        // A non-lenient format rejects e.g. 31.02. instead of rolling it over into March.
        format.setLenient(false);
        return format;
    }

    public void setDate(Date date) {
        setText(date == null ? "" : getFormat().format(date));
    }

    /** The date as java.sql.Date, null when the field is empty or not a date. */
    public java.sql.Date getSqlDate() {
        try {
            return getContent().isEmpty() ? null : new java.sql.Date(getFormat().parse(getContent()).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whether the field is empty or holds a valid date. */
    public boolean isContentValid() {
        return getContent().isEmpty() || getSqlDate() != null;
    }

    /**
     * Whether the date lies between today less yearsBack years and today plus yearsAhead years;
     * an empty field is in range.
     */
    public boolean isInRange(int yearsBack, int yearsAhead) {
        Date date = getSqlDate();
        if (date == null) {
            // Here an empty field gives true and unreadable text gives false.
            return isContentValid();
        }
        Calendar from = Calendar.getInstance();
        // Midnight today, as a parsed date also falls at midnight. Example: yearsAhead 2 keeps a
        // date exactly two years from today in range.
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) from.clone();
        from.add(Calendar.YEAR, -yearsBack);
        to.add(Calendar.YEAR, yearsAhead);
        return !date.before(from.getTime()) && !date.after(to.getTime());
    }
}

package de.lorvatra.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Date calculations in whole days of the default time zone.
 */
public class MustCalendar {

    private static LocalDate toLocalDate(Date date) {
        // The default time zone decides which day a moment falls on, so near midnight the day can
        // differ between zones.
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Days from the first to the second date, negative when the second is earlier; times of day
     * are ignored.
     */
    public static int getDiffDays(Date from, Date to) {
        // Whole calendar days between the local dates: 23:00 to 01:00 on the next day counts as 1.
        return (int) ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    /**
     * Full years from the first to the second date, e.g. an age.
     */
    public static int getDiffYears(Date from, Date to) {
        // Period counts completed years only: from 29 Feb 2000 to 28 Feb 2001 gives 0.
        return Period.between(toLocalDate(from), toLocalDate(to)).getYears();
    }

    /**
     * today at midnight
     */
    public static java.sql.Date getTodaySqlDate() {
        return java.sql.Date.valueOf(LocalDate.now());
    }

    public static java.sql.Date getSqlDate(Calendar calendar) {
        return new java.sql.Date(calendar.getTimeInMillis());
    }

    /**
     * The day the given number of days after today, moved forward to the next opening day. A day
     * is open when its weekday is regularly open or it is listed in opened, and it is not listed
     * in closed. regularOpen holds the weekdays from Monday (0) to Sunday (6). When no opening day
     * follows within a year, the unmoved day is answered.
     */
    public static Calendar getFutureCalendarDate(int days, boolean[] regularOpen, Vector<SimpleDate> opened, Vector<SimpleDate> closed) {
        LocalDate today = LocalDate.now();
        // Built from today's date fields, so the time of day is midnight; Calendar months count
        // from 0.
        Calendar calendar = new GregorianCalendar(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        calendar.add(Calendar.DAY_OF_YEAR, days);
        // A copy, so calendar keeps the unmoved day for the fallback below.
        Calendar candidate = (Calendar) calendar.clone();
        // 367 days are tried, the target day and the 366 after it, so a full year with a leap day
        // is covered.
        for (int i = 0; i <= 366; i++) {
            SimpleDate day = new SimpleDate(candidate);
            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; adding 5 modulo 7 maps Monday 2 to 0,
            // Saturday 7 to 5 and Sunday 1 to 6. regularOpen needs all 7 entries.
            int weekday = (candidate.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // A closed listing wins over both regular opening and an opened listing; opened and
            // closed must not be null.
            if ((regularOpen[weekday] || opened.contains(day)) && !closed.contains(day)) {
                return candidate;
            }
            candidate.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar;
    }
}

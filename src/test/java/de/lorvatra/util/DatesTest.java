package de.lorvatra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * SimpleDate, MustDate and MustCalendar: a SimpleDate keeps its month zero-based and prints it one-based, a
 * MustDate is midnight of its day and rolls an impossible day over into the next month, day and year differences
 * ignore the time of day, and a due date moves on to the next weekday that is open, past closing days, unless an
 * extra opening day comes first.
 */
class DatesTest {

    @Test
    void simpleDateKeepsTheMonthZeroBasedButPrintsItOneBased() {
        // Zero-based month 2 is March.
        SimpleDate date = new SimpleDate(new GregorianCalendar(2024, 2, 5));
        assertEquals(2, date.getMonth());
        assertEquals("2024-3-5", date.toString());
        // 31 days of January + 29 of February (leap year) + 5 = 65.
        assertEquals(65, date.getDayOfYear());
        // MustDate takes a one-based month, so (2024, 3, 5) is the same day.
        assertTrue(date.equals((Object) new SimpleDate(new MustDate(2024, 3, 5))));
        assertEquals(date.hashCode(), new SimpleDate(new MustDate("2024-03-05")).hashCode());
        SimpleDate other = new SimpleDate(new GregorianCalendar(2024, 2, 6));
        assertFalse(date.equals(other));
        // The overload taking a SimpleDate accepts the equal day of year, while equals(Object)
        // still tells the two apart. The two overloads can disagree.
        other.setDayOfYear(65);
        assertTrue(date.equals(other));
        assertNotEquals(date, (Object) other);
    }

    @Test
    void mustDateIsMidnightAndRollsOver() {
        // One-based (2024, 2, 29) matches zero-based GregorianCalendar (2024, 1, 29), both at
        // midnight.
        MustDate date = new MustDate(2024, 2, 29);
        assertEquals(new GregorianCalendar(2024, 1, 29).getTimeInMillis(), date.getTime());
        assertEquals(date.getTime(), new MustDate("2024-02-29").getTime());
        // 30 February is no error; it rolls over to 1 March.
        assertEquals(new MustDate(2024, 3, 1).getTime(), new MustDate("2024-02-30").getTime());
        // Two nulls count as the same day, one null against a date does not.
        assertTrue(MustDate.isEqualDayRegardlessTime(null, null));
        assertFalse(MustDate.isEqualDayRegardlessTime(date, null));
        Calendar evening = new GregorianCalendar(2024, 1, 29, 23, 59);
        assertTrue(MustDate.isEqualDayRegardlessTime(date, evening.getTime()));
        assertEquals(date.getTime(), MustDate.toMidnightTime(evening.getTime()).getTime());
    }

    @Test
    void diffDaysAndYearsIgnoreTheTimeOfDay() {
        // 23:00 on the 28th to midnight of the 29th counts as one day, because both are cut to
        // midnight first.
        assertEquals(1, MustCalendar.getDiffDays(new GregorianCalendar(2024, 1, 28, 23, 0).getTime(), new MustDate(2024, 2, 29)));
        // An earlier second date gives a negative count. 1 March back to 28 February 2024 is -2,
        // across the 29th.
        assertEquals(-2, MustCalendar.getDiffDays(new MustDate(2024, 3, 1), new MustDate(2024, 2, 28)));
        assertEquals(9, MustCalendar.getDiffYears(new MustDate(2015, 3, 1), new MustDate(2024, 3, 1)));
        // A year only counts once its day is reached: 2 March 2015 to 1 March 2024 is 8 years.
        assertEquals(8, MustCalendar.getDiffYears(new MustDate(2015, 3, 2), new MustDate(2024, 3, 1)));
        assertEquals(0, MustCalendar.getDiffDays(MustCalendar.getTodaySqlDate(), new java.util.Date()));
    }

    private static int weekday(LocalDate date) {
        // DayOfWeek runs from 1 (Monday) to 7. Minus one gives the index 0 to 6 into the open-days
        // array, Monday first.
        return date.getDayOfWeek().getValue() - 1;
    }

    private static LocalDate future(int days, boolean[] open, Vector<SimpleDate> opened, Vector<SimpleDate> closed) {
        Calendar c = MustCalendar.getFutureCalendarDate(days, open, opened, closed);
        return MustCalendar.getSqlDate(c).toLocalDate();
    }

    private static SimpleDate simple(LocalDate date) {
        return new SimpleDate(java.sql.Date.valueOf(date));
    }

    @Test
    void aDueDateMovesToTheNextOpeningDay() {
        LocalDate today = LocalDate.now();
        boolean[] allOpen = {true, true, true, true, true, true, true};
        // With every weekday open, the due date stays at today + 14.
        assertEquals(today.plusDays(14), future(14, allOpen, new Vector<>(), new Vector<>()));
        // only the weekday of today + 16 is open: day 14 moves two days on
        boolean[] oneDay = new boolean[7];
        oneDay[weekday(today.plusDays(16))] = true;
        assertEquals(today.plusDays(16), future(14, oneDay, new Vector<>(), new Vector<>()));
        // a closing day on that weekday moves it a week further
        Vector<SimpleDate> closed = new Vector<>();
        closed.add(simple(today.plusDays(16)));
        assertEquals(today.plusDays(23), future(14, oneDay, new Vector<>(), closed));
        // an extra opening day on an otherwise closed weekday is taken
        Vector<SimpleDate> opened = new Vector<>();
        opened.add(simple(today.plusDays(15)));
        // Day 15 comes before the open day 16 and is not a closing day, so it wins.
        assertEquals(today.plusDays(15), future(14, oneDay, opened, closed));
    }
}

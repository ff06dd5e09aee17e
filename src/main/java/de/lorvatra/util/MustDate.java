package de.lorvatra.util;

import java.sql.Date;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Eine MustDate ist ein java.sql.Date, wobei alle Uhrzeit-Informationen,
 * also Stunden, Minuten etc., bei der Übertragung an den Konstruktor auf
 * 0 gesetzt werden.
 *
 */
public class MustDate extends java.sql.Date
{
  /**
   * @param theYear   the year
   * @param theMonth  the month; January = 1
   * @param theDay    the date
   */
  public MustDate(int theYear, int theMonth, int theDay) {
    // Calendar months are 0-based. The time is midnight in the default time zone.
    super(new GregorianCalendar(theYear, theMonth - 1, theDay).
          getTime().getTime());
  }

  public MustDate(String source) {
    super(getTime(source));
  }

  /**
   * This expects "yyyy-MM-dd": the year comes from chars 0-3, the month from 5-6, and the day from
   * 8 to the end. The separators are not checked. A lenient calendar rolls out-of-range values
   * over.
   */
  public static synchronized long getTime(String source) {
    String sYear = source.substring(0, 4);
    String sMonth = source.substring(5, 7);
    String sDay = source.substring(8);
    int year = (Integer.valueOf(sYear)).intValue();
    int month = (Integer.valueOf(sMonth)).intValue();
    int day = (Integer.valueOf(sDay)).intValue();
    return new GregorianCalendar(year, month - 1, day).getTime().getTime();
  }

  /**
   * These calendars are reused across calls, so the methods that touch them must stay
   * synchronized.
   */
  private static Calendar firstCal;
  private static Calendar secondCal;

  /**
   * Vergleicht zwei Date-Objekte und gibt als Ergebnis zurück, ob
   * die Date nach der Uhrzeitermittlung dem gleichen Tag angehören.
   * @param firstDate
   * @param secondDate
   * @return true wenn firstDate und secondDate die gleichen Tag ergeben
   * bei Ausklammern der Uhrzeit
   */
  public static synchronized boolean isEqualDayRegardlessTime(java.util.Date firstDate,
                                                              java.util.Date secondDate)
  {
    // Two nulls count as the same day, while a single null never does.
    if ((firstDate == null) && (secondDate == null))
      return true;
    if ((firstDate == null) || (secondDate == null))
      return false;
    if (firstCal == null)
      firstCal = Calendar.getInstance();
    firstCal.setTime(firstDate);
    if (secondCal == null)
      secondCal = Calendar.getInstance();
    secondCal.setTime(secondDate);
    return ((firstCal.get(Calendar.YEAR) == secondCal.get(Calendar.YEAR)) &&
            (firstCal.get(Calendar.DAY_OF_YEAR) ==
             secondCal.get(Calendar.DAY_OF_YEAR)));
  }

  /**
   * Convert a date to another with the midnight time
   *
   * @param sourceDate
   * @return a new java.util.Date object with the time 00:00:00 and milliseconds 000
   */
  public static java.util.Date toMidnightTime(java.util.Date sourceDate) {
    // The copy into a plain java.util.Date is needed because java.sql.Date.toInstant throws
    // UnsupportedOperationException.
    return java.util.Date.from(
        LocalDate.ofInstant(
            (new java.util.Date(sourceDate.getTime())).toInstant(),
            ZoneId.systemDefault()).
        atStartOfDay(ZoneId.systemDefault()).
        toInstant()
    );
  }
}

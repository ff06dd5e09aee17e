/*
 * Captures a date's year, day of year, zero-based month and day of month once, at construction;
 * when built from a Date it uses the default time zone. equals(Object) and hashCode both go
 * through the string form.
 */
package de.lorvatra.util;

import java.sql.Date;
import java.util.Calendar;

public class SimpleDate
{
  private Calendar cal = Calendar.getInstance();
  private int year;
  private int dayOfYear;
  private int month;
  private int dayOfMonth;

  public SimpleDate(Date sourceDate) {
    cal.setTime(sourceDate);
    set(cal);
  }

  public SimpleDate(Calendar cal) {
    set(cal);
  }

  private void set(Calendar cal) {
    setYear(cal.get(Calendar.YEAR));
    setDayOfYear(cal.get(Calendar.DAY_OF_YEAR));
    // Calendar.MONTH is zero-based, so toString adds 1 and prints no zero padding: month index 2
    // with day 5 gives year-3-5.
    setMonth(cal.get(Calendar.MONTH));
    setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
  }

  public int getYear()
  {
    return year;
  }

  public int getDayOfYear()
  {
    return dayOfYear;
  }

  public boolean equals(Object o)
  {
    if (o instanceof SimpleDate)
      return toString().equals(((SimpleDate)o).toString());
    return super.equals(o);
  }

  /**
   * This overload is picked by static type and compares only year and day of year, while
   * equals(Object) compares toString.
   */
  public boolean equals(SimpleDate sDate)
  {
    return ((sDate.getYear() == getYear()) &&
            (sDate.getDayOfYear() == getDayOfYear()));
  }

  public String toString()
  {
    return getYear() + "-" + (getMonth() + 1) + "-" + getDayOfMonth();
  }

  public int hashCode()
  {
    return toString().hashCode();
  }

  public void setYear(int year)
  {
    this.year = year;
  }

  public void setDayOfYear(int dayOfYear)
  {
    this.dayOfYear = dayOfYear;
  }

  public int getMonth()
  {
    return month;
  }

  public void setMonth(int month)
  {
    this.month = month;
  }

  public int getDayOfMonth()
  {
    return dayOfMonth;
  }

  public void setDayOfMonth(int dayOfMonth)
  {
    this.dayOfMonth = dayOfMonth;
  }

}

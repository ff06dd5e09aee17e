/*
 * Turns a calendar event into a new special-day record that holds description, start, end and
 * type, then saves it. The record gets the next allocated identifier, and a missing end date
 * defaults to the start date.
 */
package lib.service;

import de.lorvatra.io.ics.EventObject;

import lib.data.A;
import lib.data.DoSpecialDay;

public class SpecialDayService {
    private final DoSpecialDay doSpecialDay = new DoSpecialDay();


    public void createNewSpecialDay(EventObject eventObject, DoSpecialDay.SpecialDayType type) {
        // A new row must be allocated before the setters below, which fill that row.
        doSpecialDay.newRowWithNextIdentifierAllocation();
        doSpecialDay.setText(A.SPECIAL_DAY_DESCRIPTION, eventObject.getDescription());
        doSpecialDay.setDate(A.SPECIAL_DAY_START.getFieldName(), eventObject.getBeginDate());
        // An event without an end date is stored as a one-day period whose end equals its begin.
        if (eventObject.getEndDate() == null) {
            doSpecialDay.setDate(A.SPECIAL_DAY_END.getFieldName(), eventObject.getBeginDate());
        } else {
            doSpecialDay.setDate(A.SPECIAL_DAY_END.getFieldName(), eventObject.getEndDate());
        }
        // The type is stored as the enum constant's name.
        doSpecialDay.setText(A.SPECIAL_DAY_TYPE, type.name());
        doSpecialDay.save();
    }
}

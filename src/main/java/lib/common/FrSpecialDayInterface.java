package lib.common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.data.A;
import lib.data.DoSpecialDay;
import lib.dto.SpecialDay;

public interface FrSpecialDayInterface {

    /**
     * This will be the status of the date check within 'checkValues'
     */
    public enum  OverlappingDate {
        DATE_IS_NOT_OVERLAPPING,
        BEGINNING_DATE_IS_OVERLAPPING,
        ENDING_DATE_IS_OVERLAPPING,
        DATE_IS_OVERLAPPING
    }

    /**
     * Get the list of the current window
     * @return List of the special days of the current window
     */
    public List<SpecialDay> toSpecialDayList();

    /**
     * Give the type of the current window
     * @return Window type
     */
    public DoSpecialDay.SpecialDayType getTypeOfDay();

    /**
     * Will give the date list of the inverse type from the database
     * @return List of date arrays containing the start and the end date
     */
    public default List<Date[]> getInverseDayList() {
        // Each element holds {start, end} of one stored range of the inverse day type. The end may
        // be null.
        List<Date[]> inverseDayList = new ArrayList<>();
        DoSpecialDay doSpecialDay = new DoSpecialDay();
        doSpecialDay.ensureMetaDataIsAvailableForAllColumns();
        doSpecialDay.select(A.SPECIAL_DAY_START.getFieldName() + ", " +
                A.SPECIAL_DAY_END.getFieldName(), A.SPECIAL_DAY_TYPE.getFieldName() + " = '" + getInverseTypeOfDay().toString() + "'");
        while (doSpecialDay.nextRow()) {
            Date[] rangeOfDates = new Date[2];
            rangeOfDates[0] = doSpecialDay.getDate(A.SPECIAL_DAY_START.getFieldName());
            rangeOfDates[1] = doSpecialDay.getDate(A.SPECIAL_DAY_END.getFieldName());
            inverseDayList.add(rangeOfDates);
        }
        return inverseDayList;
    }


    /**
     * Get the type of the other calendar
     * @return The other window's current type
     */
    public DoSpecialDay.SpecialDayType getInverseTypeOfDay();

    /**
     * Get the name of the other window
     * @return The other window's name
     */
    public String getInverseDayWindowName();

    /**
     * The method to set table status line, errors and succession messages
     * @param message The message to show
     */
    public void setRemainingStatus(String message);

    /**
     * Returns false at the first invalid row after selecting it and setting a status message.
     * Returns true only when every row passes.
     */
    public default boolean checkValues(List<SpecialDay> fxSpecialDayList, List<Date[]> inverseList) {
        for (int i = 0; i < fxSpecialDayList.size(); i++) {
            SpecialDay fxSpecialDay = fxSpecialDayList.get(i);
            // Rows marked for deletion are skipped, so they never block saving.
            if(fxSpecialDay.isToDelete) continue; // daten mit dem häkchen müssen nicht gecheckt werden

            // formatted dates for the status message
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStartingDay = fxSpecialDay.beginingDate == null ? "" : simpleDateFormat.format(fxSpecialDay.beginingDate);
            String dateEndingDay = fxSpecialDay.endingDate == null ? "" : simpleDateFormat.format(fxSpecialDay.endingDate);

            if (fxSpecialDay.beginingDate != null && fxSpecialDay.endingDate != null && fxSpecialDay.beginingDate.compareTo(fxSpecialDay.endingDate) > 0) {
                selectLine(i);
                setRemainingStatus(R.getString("Bis-Angabe_kleiner_als_Von-Angabe"));
                return false;
            }

            //Zeitraum darf nicht mehr als 364 Tage umfassen
            if (fxSpecialDay.endingDate != null && fxSpecialDay.beginingDate != null && ((fxSpecialDay.endingDate.getTime() - fxSpecialDay.beginingDate.getTime()) > (((long) 364) * 1000L * 60 * 60 * 24))) {
                selectLine(i);
                setRemainingStatus(R.getString("Zeitraum_zu_gross"));
                return false;
            }

            OverlappingDate isOverlapping = OverlappingDate.DATE_IS_NOT_OVERLAPPING;
            // These hold the range that caused the clash and are only shown in the message when an
            // overlap was found.
            Date dateOverlapStartingDate = new Date();
            Date dateOverlapEndingDate = null;

            // The loop stops at the first inverse range that overlaps, and that range is the one
            // reported.
            for (int j = 0; j < inverseList.size() && isOverlapping == OverlappingDate.DATE_IS_NOT_OVERLAPPING; j++) {
                isOverlapping = this.isOverlapping(fxSpecialDay.beginingDate, fxSpecialDay.endingDate, inverseList.get(j)[0], inverseList.get(j)[1]);
                if(isOverlapping != OverlappingDate.DATE_IS_NOT_OVERLAPPING) {
                    dateOverlapStartingDate = inverseList.get(j)[0];
                    dateOverlapEndingDate = inverseList.get(j)[1];
                }
            }
            if(isOverlapping != OverlappingDate.DATE_IS_NOT_OVERLAPPING) {
                selectLine(i);
                String returnMessage;
                if (isOverlapping == OverlappingDate.BEGINNING_DATE_IS_OVERLAPPING) {
                    returnMessage = R.getString("FrSpecialDays_beginningDateIsOverlapping").replace("{BEGIN_DATE}", dateStartingDay);
                } else if (isOverlapping == OverlappingDate.ENDING_DATE_IS_OVERLAPPING) {
                    returnMessage = R.getString("FrSpecialDays_endingDateIsOverlapping").replace("{END_DATE}", dateEndingDay);
                } else {
                    returnMessage = R.getString("FrSpecialDays_dateIsOverlapping").replace("{BEGIN_DATE}", dateStartingDay).replace("{END_DATE}", dateEndingDay);
                }
                returnMessage =  returnMessage.replace("{INV_SPEC_DAY}", getInverseDayWindowName());
                returnMessage =  returnMessage.replace("{OVERLAPPING_DATE}",
                        String.format("%s%s", dateOverlapStartingDate.toString(),
                                dateOverlapEndingDate == null ? ""
                                        : " "+ R.getString("bis") +" " + dateOverlapEndingDate));
                setRemainingStatus(returnMessage);
                return false;
            }
        }
        return true;
    }

    /**
     * Check the overlapping of the given dates against the given range
     * @param startingDateToBeChecked the starting date
     * @param endingDateToBeChecked the ending date
     * @param startingDateRef starting date of the range
     * @param endingDateRef ending date of the range
     * @return the 'OverlappingDate' for this check. See enum class above
     */
    private OverlappingDate isOverlapping(Date startingDateToBeChecked, Date endingDateToBeChecked, Date startingDateRef, Date endingDateRef) {
        if(startingDateToBeChecked == null || startingDateRef == null) {
            return OverlappingDate.DATE_IS_NOT_OVERLAPPING;
        }
        // a range saved without an end is its start day alone
        endingDateRef = endingDateRef == null ? startingDateRef : endingDateRef;
        //Anfangsdatum überschneidet sich
        if (startingDateToBeChecked.equals(startingDateRef) || (endingDateRef != null && startingDateToBeChecked.equals(endingDateRef))) {
            return OverlappingDate.BEGINNING_DATE_IS_OVERLAPPING;
        }
        //Enddatum überschneidet sich
        else if (endingDateToBeChecked != null && (endingDateToBeChecked.equals(startingDateRef) || endingDateToBeChecked.equals(endingDateRef))) {
            return OverlappingDate.ENDING_DATE_IS_OVERLAPPING;
        }
        //Anfangsdatum liegt dazwischen
        else if (endingDateRef != null && (startingDateToBeChecked.after(startingDateRef) && startingDateToBeChecked.before(endingDateRef))) {
            return OverlappingDate.BEGINNING_DATE_IS_OVERLAPPING;
        }
        //Enddatum liegt dazwischen
        else if (endingDateToBeChecked != null && (endingDateRef != null && (endingDateToBeChecked.after(startingDateRef) && endingDateToBeChecked.before(endingDateRef)))) {
            return OverlappingDate.ENDING_DATE_IS_OVERLAPPING;
        }
        //Datum liegt dazwischen
        else if (endingDateToBeChecked != null && (endingDateRef != null && (startingDateToBeChecked.before(endingDateRef) && endingDateToBeChecked.after(startingDateRef)))) {
            return OverlappingDate.DATE_IS_OVERLAPPING;
        } else {
            return OverlappingDate.DATE_IS_NOT_OVERLAPPING;
        }
    }

    /**
     * The method to access the line of the given data position to select it.
     * @param index the line index to select
     */
    public void selectLine(int index);
}

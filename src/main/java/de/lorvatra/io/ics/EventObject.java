package de.lorvatra.io.ics;

import java.util.Date;

/**
 * One calendar event (VEVENT): title, description, begin and end; the end of an all-day event
 * is its last day.
 */
public class EventObject {
	/**
	 * The fields are package-visible; ICalParser sets them directly.
	 */
	String title;
	String description;
	Date beginDate;
	Date endDate;
	boolean allDayEvent;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	/** null when the event has no end of its own */
	public Date getEndDate() {
		// For an all-day event this is the last day itself, not the day after.
		return endDate;
	}

	public void setAnAllDayEvent(boolean allDayEvent) {
		this.allDayEvent = allDayEvent;
	}
}

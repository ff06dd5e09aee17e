package lib.dto;

import java.util.Date;

/** A range of special (opening or closing) days as edited in the calendar tables. */
public class SpecialDay {

	public final Date beginingDate;
	public final Date endingDate;
	public final String description;
	/**
	 * This marks a range to remove from the calendar tables rather than to save.
	 */
	public final boolean isToDelete;

	public SpecialDay(Date beginingDate, Date endingDate, String description, boolean isToDelete) {
		this.beginingDate = beginingDate;
		this.endingDate = endingDate;
		this.description = description;
		this.isToDelete = isToDelete;
	}
}

package lib.data;

import java.sql.Date;

/**
 * The overdue media of a reader at one dunning level (0 = not reminded yet); an ignored entry is
 * neither sent nor booked.
 */
public class ReminderData extends LetterData {

	public int dunningLevel;
	public boolean ignore;
	/**
	 * This is the latest reminder date of its media, null when none was reminded.
	 */
	public Date lastReminder;
}

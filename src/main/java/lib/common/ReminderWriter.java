package lib.common;

import de.lorvatra.util.AbstractWordProcessing;

import java.sql.Date;

import lib.data.DoMahnung;
import lib.data.LetterData;
import lib.data.ReminderBuffer;
import lib.data.ReminderData;

/**
 * Overdue letters from Word templates, addressed to the guardian where there is one, with the
 * extra bookmark Mahnstufe; book() records the reminders sent (table Mahnung).
 */
public class ReminderWriter extends WordWriter {

	public ReminderWriter() {
		// Reminders go to the guardian, where there is one.
		toGuardian = true;
	}

	/** @param level the zero-based dunning level */
	public void prepareDocument(ReminderData reminderData, AbstractWordProcessing wp, int level, String template) {
		prepareDocument(reminderData, wp, template);
		// The letter counts from 1, so level 0 prints as 1.
		wp.setBookmark("Mahnstufe", String.valueOf(level + 1));
	}

	/** Writes a Mahnung row dated today for each medium of every reader not ignored. */
	public void book(ReminderBuffer buffer) {
		DoMahnung doMahnung = new DoMahnung();
		// One date for all rows written in this run.
		Date today = new Date(System.currentTimeMillis());
		for (ReminderData data : buffer.data) {
			// Ignored readers get no rows; all others get one row per medium.
			if (!data.ignore) {
				for (LetterData.Media medium : data.mediaVector) {
					doMahnung.newRowWithNextIdentifierAllocation();
					doMahnung.setInt("LeserNi", data.leserNi);
					doMahnung.setInt("MedienNi", medium.medienNi);
					doMahnung.setDate("Mahndatum", today);
					doMahnung.save();
				}
			}
		}
		// Freed once, after the last row.
		doMahnung.free();
	}
}

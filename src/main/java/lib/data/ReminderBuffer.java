package lib.data;

import de.lorvatra.io.Logger;
import de.lorvatra.util.MustCalendar;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * The loans to remind, one entry per reader and dunning level; the dunning level of a loan is the
 * number of reminders (Mahnung rows) sent for it since it was lent.
 */
public class ReminderBuffer {

	public Vector<ReminderData> data = new Vector<>();

	/** Reads the loans due before today plus the preview days. */
	public void load(Connection connection, int previewDays) {
		load(connection, previewDays, "", () -> true);
	}

	/** Reads the loans due before today plus the preview days that fit the further SQL condition, while toContinue answers true. */
	protected void load(Connection connection, int previewDays, String condition, BooleanSupplier toContinue) {
		// condition is appended as is after the due date test, so it must start with " and".
		// Clearing first makes each load replace the former entries.
		data.clear();
		// Only reminders dated on or after the lending date count. Reminders from an earlier loan
		// of the same copy therefore don't raise the level.
		String reminders = " from Mahnung h where h.LeserNi = a.LeserNi and h.MedienNi = a.MedienNi and h.Mahndatum >= a.AuslDatum)";
		String sql = "select a.LeserNi, a.Rueckgabe, m.MedienEtik, m.Preis, k.KatalogNi, k.RAKkurz, k.SystemId, k.SignFort, k.NormPreis,"
				+ " a.MedienNi, (select count(*)" + reminders + ", (select max(h.Mahndatum)" + reminders
				+ " from Ausleihe a join Medien m on m.MedienNi = a.MedienNi"
				+ " join Katalog k on k.KatalogNi = m.KatalogNi where a.Rueckgabe < ?" + condition + " order by a.LeserNi, a.Rueckgabe";
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			// One day is 86400000 ms. With previewDays 3, loans due before the day three days
			// after today are read.
			statement.setDate(1, new Date(MustCalendar.getTodaySqlDate().getTime() + 86400000L * previewDays));
			try (ResultSet result = statement.executeQuery()) {
				// toContinue is asked before each row. Answering false stops reading and keeps the
				// entries read so far.
				while (toContinue.getAsBoolean() && result.next()) {
					ReminderData entry = getEntry(result.getInt(1), result.getInt(11));
					LetterData.Media media = new LetterData.Media();
					media.dueDate = result.getDate(2);
					media.label = text(result.getString(3));
					media.price = result.getDouble(4) > 0 ? result.getDouble(4) : result.getDouble(9);
					media.katalogNi = result.getInt(5);
					media.medienNi = result.getInt(10);
					media.rakzei = text(result.getString(6));
					media.signature = (text(result.getString(7)) + " " + text(result.getString(8))).trim();
					media.catalogPrice = result.getDouble(9);
					media.lastReminder = result.getDate(12);
					entry.mediaVector.add(media);
					// The entry keeps the latest reminder date of its media. Media never reminded
					// leave it unchanged.
					if (media.lastReminder != null && (entry.lastReminder == null || entry.lastReminder.before(media.lastReminder))) {
						entry.lastReminder = media.lastReminder;
					}
				}
			}
		} catch (SQLException e) {
			// A failing query is only logged, and data keeps whatever rows were read before the
			// failure.
			Logger.getInstance().error(getClass(), e);
		}
	}

	/** the entry of the reader and dunning level, added when missing */
	private ReminderData getEntry(int leserNi, int dunningLevel) {
		for (ReminderData entry : data) {
			if (entry.leserNi == leserNi && entry.dunningLevel == dunningLevel) {
				return entry;
			}
		}
		ReminderData entry = new ReminderData();
		entry.leserNi = leserNi;
		entry.dunningLevel = dunningLevel;
		data.add(entry);
		return entry;
	}

	private static String text(String value) {
		return value == null ? "" : value.trim();
	}

	/** the n-th entry (from 0) not ignored, null when there is none */
	public ReminderData getApplicableReader(int n) {
		for (ReminderData entry : data) {
			// n counts down only on entries not ignored. With [ignored, A, B], n = 1 gives B.
			if (!entry.ignore && n-- == 0) {
				return entry;
			}
		}
		return null;
	}

	/** Nothing to release: load closes its statements, and the entries stay for booking. */
	public void free() {
	}
}

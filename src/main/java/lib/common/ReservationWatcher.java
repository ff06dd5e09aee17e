/*
 * A daemon thread that counts, every five minutes and in one query on the session's connection,
 * the reserved titles that have a copy with no loan row, and reports that count through the global
 * message receiver. Interrupting the thread ends it, whether it is sleeping or between rounds.
 */
package lib.common;

import de.lorvatra.io.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import lib.data.DoAusl;
import lib.data.DoMedien;
import lib.data.DoVormerkung;

/**
 * Watches the reservations and tells the user, through the global message receiver, how many
 * reserved titles have a copy that is not on loan.
 */
public class ReservationWatcher extends Thread {

	private static final long INTERVAL_MILLIS = 300000L;

	private final ExtendedSessionResources esr;

	public ReservationWatcher(ExtendedSessionResources esr) {
		super("ReservationWatcher");
		this.esr = esr;
		setDaemon(true);
	}

	public void run() {
		int reported = 0;
		while (!isInterrupted()) {
			int count = countAvailableReservations(esr.getConnection());
			// Only a nonzero count that differs from the last round is sent; a round of zero,
			// including a failed query, resets this, so counts of 3, 0, 3 report 3 twice.
			if (count > 0 && count != reported) {
				Global.getInstance().sendGlobalMessage(count + " " + esr.getAppResStr("Vormerkungen_abholbereit"));
			}
			reported = count;
			try {
				Thread.sleep(INTERVAL_MILLIS);
			}
			catch (InterruptedException e) {
				return;
			}
		}
	}

	private int countAvailableReservations(Connection connection) {
		String sql = "select count(distinct v.KatalogNi) from " + DoVormerkung.TABLE_NAME + " v where exists (select 1 from "
				+ DoMedien.TABLE_NAME + " m where m.KatalogNi = v.KatalogNi and not exists (select 1 from " + DoAusl.TABLE_NAME
				+ " a where a.MedienNi = m.MedienNi))";
		try (Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(sql)) {
			return result.next() ? result.getInt(1) : 0;
		}
		catch (SQLException | RuntimeException e) {
			Logger.getInstance().warn(getClass(), "reservations not checked: " + e.getMessage());
			return 0;
		}
	}
}

/*
 * Runs as an interruptible process that updates tables Leser and LeserKurse in turn through one
 * statement and adds each table's changed-row count to amount.
 */
package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Puts a leading zero before every one-digit numeric year (Jahrgang) of the readers and of their
 * courses: "5" becomes "05", "10" stays.
 */
public class JahrgangManipulation implements InterruptibleProcess2 {
	private final ExtendedSessionResources esr;
	/**
	 * Accumulates over all perform calls and is never reset.
	 */
	private int amount;

	public JahrgangManipulation(ExtendedSessionResources esr) {
		this.esr = esr;
	}

	@Override
	public String getName() {
		return esr.getAppResStr("Jahrgang-Manipulation");
	}

	@Override
	public void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) {
		try (Statement statement = details.getConnection().createStatement()) {
			for (String table : new String[] { "Leser", "LeserKurse" }) {
				// Checked before each table, so a stop after Leser leaves LeserKurse unchanged.
				if (!aliveConfirmer.isToRun()) {
					return;
				}
				statusInfoPresenter.setStatusInformation(table);
				// Works on the trimmed value, so " 7 " becomes "07"; a one-character string
				// between '0' and '9' can only be a digit.
				amount += statement.executeUpdate("update " + table + " set Jahrgang = '0' || trim(Jahrgang)"
						+ " where length(trim(Jahrgang)) = 1 and trim(Jahrgang) between '0' and '9'");
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the number of rows changed */
	public int getAmount() {
		return amount;
	}
}

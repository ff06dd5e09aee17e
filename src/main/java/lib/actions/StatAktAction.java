package lib.actions;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.middle.MustAction;

import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFrame;

import lib.common.Global;
import lib.common.R;

/**
 * Fills the empty catalogue columns (media type, systematics group, statistic group) of the
 * statistic rows from their medium's catalogue entry, as for loans made before the entry was
 * complete. The constructor runs it; a receiving owner is told the number of rows filled.
 */
public class StatAktAction extends MustAction {
	/**
	 * These names go straight into the SQL, so each must exist in both StatMedien and Katalog.
	 */
	private static final String[] COLUMNS = { "MedArtKb", "SystemId", "StatGruppe" };

	private final JFrame ownerFrame;

	public StatAktAction(JFrame ownerFrame) {
		this.ownerFrame = ownerFrame;
		runIndividualStuff();
	}

	protected void runIndividualStuff() {
		StringBuilder set = new StringBuilder();
		StringBuilder empty = new StringBuilder();
		for (String column : COLUMNS) {
			// nullif turns '' into null, so coalesce takes the catalogue value only for empty
			// columns. A column that is already filled keeps its value.
			set.append(set.length() == 0 ? "" : ", ").append(column).append(" = coalesce(nullif(").append(column)
					.append(", ''), (select k.").append(column).append(" from Medien m join Katalog k on k.KatalogNi = m.KatalogNi")
					.append(" where m.MedienNi = StatMedien.MedienNi))");
			// A row is updated when any one of the three columns is null or ''.
			empty.append(empty.length() == 0 ? "" : " or ").append(column).append(" is null or ").append(column).append(" = ''");
		}
		String message;
		try (Statement statement = Global.getInstance().getMainConnection().createStatement()) {
			// Rows whose medium no longer exists are left out. Their subqueries would give null
			// anyway.
			message = statement.executeUpdate("update StatMedien set " + set + " where (" + empty
					+ ") and MedienNi in (select MedienNi from Medien)") + " " + R.getString("Statistikdaten_nachgetragen");
		}
		catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
			message = e.getMessage();
		}
		if (ownerFrame instanceof MessageReceiver) {
			((MessageReceiver) ownerFrame).receive(message);
		}
	}
}

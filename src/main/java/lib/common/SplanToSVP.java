package lib.common;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.wuic.BatchThreadControllerFrame;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.data.DoLeser;

/**
 * Merges the pupils that an SVP import added a second time onto their earlier S-Plan rows: a
 * reader with the same name and birth date and a higher number is such a duplicate. The duplicate
 * is deleted and its external id, the new SVP id, goes to the earlier row, so that later SVP
 * imports find that row.
 */
public class SplanToSVP extends Thread {
	/**
	 * Only duplicates with an external id count. Pairs are sorted by duplicate and then by earlier
	 * number, so a duplicate matching several rows goes to the lowest one.
	 */
	private static final String DUPLICATES = "select o.LeserNi, n.LeserNi, n.ExternId from Leser o, Leser n"
			+ " where o.Nachname = n.Nachname and o.Vorname = n.Vorname and o.Geboren = n.Geboren"
			+ " and o.LeserNi < n.LeserNi and n.ExternId <> '' order by n.LeserNi, o.LeserNi";
	private final ExtendedSessionResources esr;
	private BatchThreadControllerFrame threadController;

	public SplanToSVP(ExtendedSessionResources esr) {
		super("SplanToSVP");
		this.esr = esr;
	}

	public void setThreadController(BatchThreadControllerFrame threadController) {
		this.threadController = threadController;
	}

	public void run() {
		List<String[]> pairs = new ArrayList<>();
		try (PreparedStatement statement = esr.getConnection().prepareStatement(DUPLICATES); ResultSet result = statement.executeQuery()) {
			while (result.next()) {
				// The id is trimmed so no surrounding blanks are stored.
				pairs.add(new String[] { result.getString(1), result.getString(2), result.getString(3).trim() });
			}
		} catch (SQLException e) {
			// If the query fails, the list stays empty and 0 merges are reported.
			Logger.getInstance().error(getClass(), e);
		}
		DoLeser doLeser = new DoLeser(esr);
		Set<String> merged = new HashSet<>();
		for (String[] pair : pairs) {
			// Checked before each pair; stopping keeps the merges done so far.
			if (threadController != null && !threadController.isToRun()) {
				break;
			}
			// a row merged already is neither merged again nor the target of another duplicate
			if (merged.contains(pair[0]) || merged.contains(pair[1])
					|| !doLeser.delete(new Identifier(Integer.parseInt(pair[1]))) || !doLeser.load(Integer.parseInt(pair[0]))) {
				continue;
			}
			// The earlier row takes over the SVP id.
			doLeser.setText("ExternId", pair[2]);
			doLeser.save();
			merged.add(pair[1]);
		}
		doLeser.free();
		// The count is the number of duplicates deleted.
		Logger.getInstance().info(getClass(), merged.size() + " duplicate pupils merged");
		if (threadController != null) {
			threadController.setStatusInformation(merged.size() + " " + esr.getAppResStr("Schueler_zusammengefuehrt"));
		}
	}
}

/*
 * Deletes both catchword tables, reads every title's catchword text into memory, then splits each
 * text. Each distinct word is inserted into Schlagwort once, and one SchlagwKet row links it to
 * each title that uses it. The catchwords and links fields count what was inserted and feed both
 * the running status text and getFinalMessage.
 */
package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import lib.data.DoKata;
import lib.data.DoSchlagwKet;
import lib.data.DoSchlagwort;

/**
 * Builds the catchword list anew: the tables Schlagwort (each catchword once) and SchlagwKet (the
 * catchwords of each title) from the catchwords of the titles, Katalog.Schlagwort, split by
 * ApplConst.CATCHWORD_SEPARATORS.
 */
public class CatchwordBuild implements InterruptibleProcess2 {
	private final ExtendedSessionResources esr;
	private int catchwords;
	private int links;

	public CatchwordBuild(ExtendedSessionResources esr) {
		this.esr = esr;
	}

	@Override
	public String getName() {
		return esr.getAppResStr("Schlagwortliste_neu_aufbauen");
	}

	@Override
	public void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) {
		// SchlagwKet is emptied before Schlagwort, since its rows point at catchwords. A failure
		// here stops the build with an IllegalStateException before anything is inserted.
		try (Statement statement = details.getConnection().createStatement()) {
			statement.executeUpdate("delete from SchlagwKet");
			statement.executeUpdate("delete from Schlagwort");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		// All titles are read and the query freed before any insert, so reading and writing never
		// overlap. The LinkedHashMap keeps the order of the selection.
		Map<Integer, String> titles = new LinkedHashMap<>();
		DoKata doKata = new DoKata(details);
		doKata.select("KatalogNi, Schlagwort", "Schlagwort is not null");
		while (doKata.nextRow()) {
			titles.put(doKata.getIdentifyValueInt(), doKata.getText("Schlagwort"));
		}
		doKata.free();
		DoSchlagwort doSchlagwort = new DoSchlagwort(details);
		DoSchlagwKet doSchlagwKet = new DoSchlagwKet(details);
		// Maps each word already inserted to its new number across all titles, so a word shared by
		// ten titles gives one Schlagwort row and ten links. Words match exactly, case included.
		Map<String, Integer> numbers = new HashMap<>();
		for (Map.Entry<Integer, String> title : titles.entrySet()) {
			// Cancelling stops between titles. The tables then hold only the titles done so far,
			// because the old rows are already gone.
			if (!aliveConfirmer.isToRun()) {
				break;
			}
			// A set per title, so a word repeated within one title's text gets one link, not two.
			Set<String> words = new LinkedHashSet<>();
			for (StringTokenizer tokens = new StringTokenizer(title.getValue(), ApplConst.CATCHWORD_SEPARATORS); tokens.hasMoreTokens();) {
				String word = tokens.nextToken().trim();
				if (!word.isEmpty()) {
					words.add(word);
				}
			}
			for (String word : words) {
				Integer number = numbers.get(word);
				if (number == null) {
					doSchlagwort.newRowWithNextIdentifierAllocation();
					doSchlagwort.setText("Schlagwort", word);
					doSchlagwort.insert();
					// The assignment inside put also gives number its value for the link rows
					// below.
					numbers.put(word, number = doSchlagwort.getIdentifyValueInt());
					catchwords++;
				}
				doSchlagwKet.newRowWithNextIdentifierAllocation();
				doSchlagwKet.setInt("KatalogNi", title.getKey());
				doSchlagwKet.setInt("SchlagwortNi", number);
				doSchlagwKet.insert();
				links++;
			}
			// The status is updated once per title and shows catchwords only, not links.
			statusInfoPresenter.setStatusInformation(catchwords + " " + esr.getAppResStr("Schlagworte"));
		}
		doSchlagwort.free();
		doSchlagwKet.free();
	}

	/** how many catchwords and title links were built */
	public String getFinalMessage() {
		return catchwords + " " + esr.getAppResStr("Schlagworte") + ", " + links + " " + esr.getAppResStr("Verknuepfungen");
	}
}

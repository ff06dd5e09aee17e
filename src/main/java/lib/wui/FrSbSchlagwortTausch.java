package lib.wui;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;

import java.awt.Frame;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import lib.common.ApplConst;
import lib.data.DoKata;

/**
 * Puts one catchword for another in the catchwords of the titles (Katalog.Schlagwort, split by
 * ApplConst.CATCHWORD_SEPARATORS; a changed title keeps each catchword once) and in the catchword
 * list (Schlagwort, SchlagwKet).
 */
public final class FrSbSchlagwortTausch extends FrSbTausch {

	public FrSbSchlagwortTausch(Frame owner) {
		super(owner, "Schlagwort-Tausch", "Schlagwort");
	}

	/** the number of titles changed */
	@Override
	protected int swap(String from, String to) throws SQLException {
		Map<Integer, String> changed = new LinkedHashMap<>();
		DoKata doKata = new DoKata();
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(doKata);
		where.append("Schlagwort", "like", "%" + from + "%");
		doKata.select("KatalogNi, Schlagwort", DoKata.TABLE_NAME, where, null);
		while (doKata.nextRow()) {
			Set<String> words = new LinkedHashSet<>();
			boolean found = false;
			for (StringTokenizer tokens = new StringTokenizer(doKata.getText("Schlagwort"), ApplConst.CATCHWORD_SEPARATORS); tokens.hasMoreTokens();) {
				String word = tokens.nextToken().trim();
				// Only an exact word counts; a title holding just "Fahrrad" stays unchanged for
				// "Rad".
				found |= word.equals(from);
				if (!word.isEmpty()) {
					// The set drops repeats: "Tier; Hund; Tier" with Hund to Tier keeps "Tier"
					// once. Empty words between separators vanish.
					words.add(word.equals(from) ? to : word);
				}
			}
			if (found) {
				// Joined with the first separator character, so other separators in a changed
				// title are replaced by it.
				changed.put(doKata.getIdentifyValueInt(), String.join(ApplConst.CATCHWORD_SEPARATORS.substring(0, 1), words));
			}
		}
		// The title rows are updated only after the selection is freed.
		doKata.free();
		for (Map.Entry<Integer, String> title : changed.entrySet()) {
			update("update Katalog set Schlagwort = ? where KatalogNi = ?", title.getValue(), title.getKey());
		}
		// The list keeps one row per catchword: the old one is renamed, or its titles go to the new one.
		update("update Schlagwort set Schlagwort = ? where Schlagwort = ? and not exists (select * from Schlagwort s where s.Schlagwort = ?)", to, from, to);
		// Links move to the lowest-numbered row of the new word, except for titles already linked
		// to it, which would otherwise have two links.
		update("update SchlagwKet set SchlagwortNi = (select min(SchlagwortNi) from Schlagwort where Schlagwort = ?)"
				+ " where SchlagwortNi in (select SchlagwortNi from Schlagwort where Schlagwort = ?) and KatalogNi not in"
				+ " (select k.KatalogNi from SchlagwKet k join Schlagwort s on k.SchlagwortNi = s.SchlagwortNi where s.Schlagwort = ?)", to, from, to);
		// The links left on the old word belong to titles that already have the new one.
		update("delete from SchlagwKet where SchlagwortNi in (select SchlagwortNi from Schlagwort where Schlagwort = ?)", from);
		update("delete from Schlagwort where Schlagwort = ?", from);
		// Counts titles whose text changed, not link rows.
		return changed.size();
	}
}

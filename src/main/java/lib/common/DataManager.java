package lib.common;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoMedien;

/**
 * Work on the data as a whole: return dates of the loans and the collective promotion of the
 * readers to their following loan group (class).
 */
public class DataManager {

	private static final Pattern LEADING_NUMBER = Pattern.compile("^(\\d+)(.*)$");

	/**
	 * Return dates are fixed when a medium is lent; no setting asks to compute them again.
	 */
	public boolean isDynamicReturnDateComputing() {
		return false;
	}

	/**
	 * Computes the return dates of the open learning-aid loans again by the school-year rule
	 * (LoanDataObject), from their loan dates; the number of loans changed.
	 */
	public int actualizeReturnDate(ExtendedSessionResources session) {
		return actualizeReturnDate(session, 0);
	}

	/**
	 * As actualizeReturnDate, for the loans of one reader (0: of all readers).
	 */
	public int actualizeReturnDate(ExtendedSessionResources session, int readerNi) {
		DoAusl doAusl = new DoAusl(session);
		DoMedien doMedien = new DoMedien(session);
		DoKata doKata = new DoKata(session);
		DoLeser doLeser = new DoLeser(session);
		// The loans are read into a list first, because the same doAusl is loaded and saved again
		// for each loan inside the loop below.
		List<Object[]> loans = new ArrayList<>();
		// A readerNi of 0 or below selects the loans of every reader.
		doAusl.select(readerNi > 0 ? new WhereConditionForPrepStmts(A.LESER_NI, readerNi) : new WhereConditionForPrepStmts(doAusl));
		while (doAusl.nextRow()) {
			// Entry layout: 0 medium, 1 reader, 2 loan date, 3 return date.
			loans.add(new Object[] { doAusl.getInt("MedienNi"), doAusl.getInt("LeserNi"), doAusl.getDate("AuslDatum"), doAusl.getDate("Rueckgabe") });
		}
		boolean preview = Parameter.getInstance().getValueAsBoolean(Parameter.PREVIEW_NEXT_SCHOOL_YEAR);
		int count = 0;
		for (Object[] loan : loans) {
			doMedien.load((Integer) loan[0], "KatalogNi");
			int katalogNi = doMedien.getInt("KatalogNi");
			// Skipped are loans without a loan date, media whose catalogue entry cannot be loaded,
			// and titles not handled as learning aids.
			if (loan[2] == null || !doKata.load(katalogNi) || !doAusl.isLearningAidHandling(doKata)) {
				continue;
			}
			doLeser.load((Integer) loan[1]);
			// With PREVIEW_NEXT_SCHOOL_YEAR set, the reader's grade is taken as for the next
			// school year.
			Date target = doAusl.getTargetDateForKatalogNi(katalogNi, (Integer) loan[1], 0, 0, false, doLeser.getKlassenstufe(preview), (Date) loan[2]);
			// Dates are compared as yyyy-mm-dd text. A missing return date reads as "null", so
			// such a loan always gets the computed date. Only changed loans are written and
			// counted.
			if (target != null && !target.toString().equals(String.valueOf(loan[3])) && doAusl.load((Integer) loan[0])) {
				doAusl.setDate("Rueckgabe", target);
				if (doAusl.save()) {
					count++;
				}
			}
		}
		doAusl.free();
		doMedien.free();
		doKata.free();
		doLeser.free();
		return count;
	}

	/**
	 * The loan group following the group "current": its configured follower when there is one,
	 * else the name with its leading number raised ("5a" gives "6a"), else the same group.
	 *
	 * @param target a data object of the loan groups the caller may use for reading
	 */
	public String getNachfolgeKlasse(DoAuslGru target, String current, String configuredFollower) {
		if (configuredFollower != null && !configuredFollower.trim().isEmpty()) {
			return configuredFollower.trim();
		}
		// The name is trimmed before matching: " 5a" gives "6a", "10b" gives "11b", and "a5"
		// stays. A leading number beyond the int range makes parseInt throw NumberFormatException.
		Matcher matcher = LEADING_NUMBER.matcher(current.trim());
		return matcher.matches() ? (Integer.parseInt(matcher.group(1)) + 1) + matcher.group(2) : current;
	}

	/**
	 * Moves every reader of a current loan group to the group following it (or to the group and
	 * year set for him alone, FoAuslGrNi / FoJahrgang, which are then cleared).
	 *
	 * @return the number of readers moved
	 */
	public int shiftLoanGroup() {
		// This holds all groups, archived ones too, so a follower name may lead into an archive
		// group. Names are trimmed, and of equal names the last one read wins.
		Map<String, Integer> groupByName = new HashMap<>();
		Map<Integer, String> followerByGroup = new HashMap<>();
		DoAuslGru doAuslGru = new DoAuslGru();
		doAuslGru.select("*");
		while (doAuslGru.nextRow()) {
			int group = doAuslGru.getIdentifyValueInt();
			groupByName.put(doAuslGru.getText(A.AUSLGRUBZ).trim(), group);
			// Archived groups get no follower, so their readers move only by their own FoAuslGrNi.
			if (!doAuslGru.getBoolean("AuslGruIstArchiv")) {
				followerByGroup.put(group, getNachfolgeKlasse(doAuslGru, doAuslGru.getText(A.AUSLGRUBZ), doAuslGru.getText(A.AUSLGRUBZF)));
			}
		}
		doAuslGru.free();
		DoLeser doLeser = new DoLeser();
		doLeser.select("*");
		int count = 0;
		// Followers are fixed before any reader moves, so one run moves a reader one step; a
		// second run moves him again.
		while (doLeser.nextRow()) {
			String follower = followerByGroup.get(doLeser.getInt("AuslGruNi"));
			// The reader's own group (FoAuslGrNi > 0) wins over the follower of his group.
			Integer target = doLeser.getInt("FoAuslGrNi") > 0 ? Integer.valueOf(doLeser.getInt("FoAuslGrNi")) : groupByName.get(follower);
			// With no target, or the same group as now, the reader stays untouched, FoAuslGrNi and
			// FoJahrgang included.
			if (target == null || target == doLeser.getInt("AuslGruNi")) {
				continue;
			}
			doLeser.setInt("AuslGruNi", target);
			if (doLeser.getInt("FoJahrgang") > 0) {
				doLeser.setText(A.JAHRGANG, Integer.toString(doLeser.getInt("FoJahrgang")));
			}
			doLeser.setInt("FoAuslGrNi", 0);
			doLeser.setInt("FoJahrgang", 0);
			if (doLeser.save()) {
				count++;
			}
		}
		doLeser.free();
		return count;
	}
}

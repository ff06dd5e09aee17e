/*
 * Builds loan groups and readers in a new database, runs the data manager's collective move once,
 * and checks which group each reader ends in. The groups form a chain 5a to 6a to 7a, with 7a and
 * 9c having no follower and an archived 5b pointing to 6a, so the test can tell one step from two
 * and see which readers must stay.
 */
package lib.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lib.TestDatabase;
import lib.data.DoAuslGru;
import lib.data.DoLeser;

/**
 * "Kollektive Versetzung": every reader moves once to his group's following class, or to the
 * group and year set for him alone.
 */
class KollektiveVersetzungTest {

	/**
	 * Static, so the folder is made once for the class; TestDatabase.create builds the whole
	 * schema in it.
	 */
	@TempDir
	static Path home;

	@Test
	void readersMoveToTheFollowingClassOnce() {
		TestDatabase.create(home);
		int g5a = group("5a", "6a", false);
		int g6a = group("6a", "7a", false);
		int g7a = group("7a", "", false);
		int g9c = group("9c", "", false);
		// An archived group whose follower is 6a, to show that its reader does not move.
		int old = group("5b", "6a", true);
		int toSixA = reader(g5a, 0, 0);
		int toSevenA = reader(g6a, 0, 0);
		// A reader with his own following group 9c and year 9, which win over 5a's follower 6a.
		int own = reader(g5a, g9c, 9);
		int noFollower = reader(g7a, 0, 0);
		int archived = reader(old, 0, 0);

		// For group 5a with follower "6a" the data manager answers "6a".
		assertEquals("6a", Global.getInstance().getDataManager().getNachfolgeKlasse(new DoAuslGru(), "5a", "6a"));
		// Three readers move: toSixA, toSevenA and own; noFollower stays in 7a and archived stays
		// in 5b.
		assertEquals(3, Global.getInstance().getDataManager().shiftLoanGroup());

		DoLeser doLeser = new DoLeser();
		// toSixA ends in 6a and not 7a, although 6a's follower is 7a: each reader moves one step
		// only.
		int[][] expected = { { toSixA, g6a }, { toSevenA, g7a }, { own, g9c }, { noFollower, g7a }, { archived, old } };
		for (int[] pair : expected) {
			doLeser.load(pair[0]);
			assertEquals(pair[1], doLeser.getInt("AuslGruNi"), "reader " + pair[0]);
		}
		doLeser.load(own);
		// The reader with his own target takes over the year 9, and his own following group is
		// cleared to 0.
		assertEquals("9", doLeser.getText("Jahrgang"));
		assertEquals(0, doLeser.getInt("FoAuslGrNi"));
	}

	/**
	 * Saves a group under a newly allocated key and returns that key; an empty follower name means
	 * the group has none.
	 */
	private static int group(String name, String follower, boolean archive) {
		DoAuslGru doAuslGru = new DoAuslGru();
		doAuslGru.newRowWithNextIdentifierAllocation();
		doAuslGru.setText("AuslGruBz", name);
		doAuslGru.setText("AuslGruBzF", follower);
		doAuslGru.setBoolean("AuslGruIstArchiv", archive);
		doAuslGru.save();
		return doAuslGru.getIdentifyValueInt();
	}

	/**
	 * A following group and year of 0 mean the reader has no target of his own.
	 */
	private static int reader(int group, int followingGroup, int followingYear) {
		DoLeser doLeser = new DoLeser();
		doLeser.newRowWithNextIdentifierAllocation();
		doLeser.setText("Nachname", "Leser");
		doLeser.setInt("AuslGruNi", group);
		doLeser.setInt("FoAuslGrNi", followingGroup);
		doLeser.setInt("FoJahrgang", followingYear);
		doLeser.save();
		return doLeser.getIdentifyValueInt();
	}
}

package lib.common;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.File;
import java.text.SimpleDateFormat;

import lib.data.DoAusl;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoMedien;

/**
 * Log of the counter's loans, prolongations and returns: one semicolon-separated line per action,
 * appended to "counter_&lt;user&gt;.csv" in the user data folder.
 */
public class CounterActivityReport {
	private static final String[] ACTIONS = {"Ausleihe", "Verlaengerung", "Rueckgabe"};
	private final PrintWriter writer;
	private final String userName;

	public CounterActivityReport(ExtendedSessionResources esr) throws IOException {
		userName = esr.getUserName();
		// The file is opened in append mode, so earlier sessions' lines stay. Each user name has
		// one file.
		writer = new PrintWriter(new FileWriter(Global.getPerpustakaanUserDataDir() + File.separator + "counter_" + userName + ".csv", true));
	}

	/** Writes one line; action is 0 = lend, 1 = prolong, 2 = return. */
	public synchronized void log(int action, DoLeser doLeser, DoKata doKata, DoMedien doMedien, DoAusl doAusl) {
		// A return has no due date, so its last field stays empty. An action outside 0..2 throws
		// an ArrayIndexOutOfBoundsException at ACTIONS.
		java.util.Date due = action == 2 ? null : doAusl.getDate("Rueckgabe");
		writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) + ";" + userName + ";" + ACTIONS[action]
				+ ";" + doLeser.getIdentifyValueInt() + ";" + doLeser.getTitledFullName() + ";" + doMedien.getText("MedienEtik")
				+ ";" + doKata.getText("RAKkurz") + ";" + (due == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(due)));
		// Each line is flushed at once, so it is on disk even if free is never called.
		writer.flush();
	}

	public void free() {
		writer.close();
	}
}

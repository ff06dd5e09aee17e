package lib.common;

import de.lorvatra.io.Logger;

import java.io.File;

/**
 * Watches the MAB import folder and tells the user, through the global message receiver, when
 * catalogue files (*.mab) have arrived there.
 */
public class MabWatcher extends Thread {

	private static final long INTERVAL_MILLIS = 60000L;

	private final ExtendedSessionResources esr;

	public MabWatcher(ExtendedSessionResources esr) {
		super("MabWatcher");
		this.esr = esr;
		// A daemon thread, so it never keeps the JVM running at exit.
		setDaemon(true);
	}

	public void run() {
		int reported = 0;
		while (!isInterrupted()) {
			File[] files = new File(Global.getInstance().getMabImportFolder()).listFiles((dir, name) -> name.toLowerCase().endsWith(".mab"));
			int count = files == null ? 0 : files.length;
			// A missing or unreadable folder counts as 0 files. A count is announced only when it
			// is above 0 and has changed, so an unchanged folder is not repeated every minute.
			if (count > 0 && count != reported) {
				Global.getInstance().sendGlobalMessage(count + " " + esr.getAppResStr("MAB-Dateien_zum_Import_bereit"));
			}
			reported = count;
			try {
				Thread.sleep(INTERVAL_MILLIS);
			}
			catch (InterruptedException e) {
				Logger.getInstance().debug(getClass(), "stopped");
				return;
			}
		}
	}
}

package lib.common;

import de.lorvatra.io.Logger;

import lib.data.DoAnwesend;

/**
 * Cleans up in the background once after the start: removes the check-ins older than the
 * parameter DAYS_CHECKIN_STORAGE allows.
 */
public class CleanThread extends Thread {

	private final ExtendedSessionResources esr;

	public CleanThread(ExtendedSessionResources esr) {
		super("CleanThread");
		this.esr = esr;
		// As a daemon it doesn't keep the JVM alive at exit, even if the clean-up is unfinished.
		setDaemon(true);
	}

	public void run() {
		DoAnwesend doAnwesend = new DoAnwesend(esr);
		// The age limit is given in days by the parameter.
		doAnwesend.deleteOld(Parameter.getInstance().getValueAsInt(Parameter.DAYS_CHECKIN_STORAGE));
		doAnwesend.free();
		Logger.getInstance().debug(getClass(), "old check-ins removed");
	}
}

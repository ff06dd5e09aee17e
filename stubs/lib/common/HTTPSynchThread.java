package lib.common;

import de.lorvatra.io.Logger;

/**
 * Stand-in for the synchronisation of an OPAC over HTTP (Parameter.OPAC_SYNCH): no OPAC service
 * is reachable from this program, so the thread only logs that the changes recorded in the
 * ChangeLog table are not sent.
 */
public class HTTPSynchThread extends Thread {

	public HTTPSynchThread(ExtendedSessionResources esr) {
		super("HTTPSynchThread");
		setDaemon(true);
	}

	public void run() {
		Logger.getInstance().info(getClass(), "OPAC synchronisation with " + Parameter.getInstance().getValue(Parameter.OPAC_SYNCH)
				+ " is not available; changes stay in the ChangeLog table");
	}
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.common;

import de.lorvatra.wuic.BatchThreadControllerFrame;

public class SplanToSVP extends Thread {
	public SplanToSVP(ExtendedSessionResources esr) {
	}

	public void setThreadController(BatchThreadControllerFrame threadController) {
	}
}

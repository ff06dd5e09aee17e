// Placeholder: the first commit holds no code of this screen yet.
package lib.common;

import de.lorvatra.wuic.BatchThreadControllerFrame;

public class ExportMabThread extends Thread {
	public ExportMabThread(ExtendedSessionResources esr, String fileSpec) {
	}

	public void setThreadController(BatchThreadControllerFrame threadController) {
	}
}

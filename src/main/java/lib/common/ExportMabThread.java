package lib.common;

import de.lorvatra.io.Logger;
import de.lorvatra.wuic.BatchThreadControllerFrame;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import lib.data.DoKata;

/**
 * Writes the catalogue, in the order of SortFolge, as MAB2 records (MabMapping) to the file; the
 * thread controller shows the progress and stops it on request, and closes at the end, when the
 * count goes to the global message receiver.
 */
public class ExportMabThread extends Thread {
	private final ExtendedSessionResources esr;
	private final String fileSpec;
	private BatchThreadControllerFrame threadController;

	public ExportMabThread(ExtendedSessionResources esr, String fileSpec) {
		super("MAB-Export");
		this.esr = esr;
		this.fileSpec = fileSpec;
	}

	/**
	 * Must be set before start, as run asks it about every record.
	 */
	public void setThreadController(BatchThreadControllerFrame threadController) {
		this.threadController = threadController;
	}

	@Override
	public void run() {
		DoKata doKata = new DoKata(esr);
		int exported = 0;
		try (Writer out = Files.newBufferedWriter(Path.of(fileSpec), StandardCharsets.UTF_8)) {
			doKata.select("*", (String) null, "SortFolge");
			// The stop request is checked before each record. On a stop, the records written so
			// far stay in the file and are counted in the message.
			while (threadController.isToRun() && doKata.nextRow()) {
				threadController.setStatusInformation(R.getString("Bearbeite_Katalogisat") + " " + ++exported);
				out.write(MabMapping.record(MabMapping.columns(doKata)));
			}
			doKata.closeQuery();
			Global.getInstance().sendGlobalMessage(exported + " " + R.getString("Titel_exportiert"));
		} catch (IOException e) {
			Logger.getInstance().error(getClass(), e);
			Global.getInstance().sendGlobalMessage(e.getMessage());
		} finally {
			doKata.free();
			// The frame is closed on the event dispatch thread, as Swing requires, also after an
			// error.
			EventQueue.invokeLater(threadController::closeInstance);
		}
	}
}

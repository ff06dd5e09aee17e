package lib.data;

import de.lorvatra.dataobj.DataChangeListener;
import de.lorvatra.dataobj.DataChangedEvent;
import de.lorvatra.io.Logger;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends every change of a data object to a CSV file: date; time; user; table; key; kind (I, U, D).
 */
public class ChangeLog implements DataChangeListener {

	private final String fileName;

	public ChangeLog(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Synchronized, so the events of this listener write their lines one at a time.
	 */
	public synchronized void dataChangePerformed(DataChangedEvent event) {
		// The file is opened in append mode for each event and closed right after. A write failure
		// is only logged, and that line is lost.
		try (Writer writer = new FileWriter(fileName, true)) {
			writer.write(new SimpleDateFormat("dd.MM.yyyy;HH:mm:ss").format(new Date()) + ";" + event.getUserName() + ";" + event.getEntityName()
					+ ";" + event.getIdentifier() + ";" + event.getChangeType() + "\r\n");
		} catch (IOException e) {
			Logger.getInstance().error(getClass(), e);
		}
	}
}

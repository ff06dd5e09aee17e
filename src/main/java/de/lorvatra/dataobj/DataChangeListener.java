package de.lorvatra.dataobj;

/**
 * Told of every row that a data object inserts, updates or deletes in its table.
 */
public interface DataChangeListener {
	/**
	 * Called after the statement succeeded, on the thread that saved or deleted.
	 */
	void dataChangePerformed(DataChangedEvent event);
}

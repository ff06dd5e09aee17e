package de.lorvatra.dataobj;

/**
 * Told when a data object has loaded another row, e.g. when the current reader changes.
 */
public interface DataSelectionListener {
	/**
	 * Called only after loadBy succeeded, with the key of the new row.
	 */
	void dataSelected(Identifier identifier);
}

package de.lorvatra.dataobj;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces terms by those a table holds: its first column is the term, its second the
 * replacement. The table is read once, on the first swap.
 */
public class TermSwapperViaDB {
	private final DataObject dataObject;
	private Map<String, String> replacements;

	public TermSwapperViaDB(DataObject dataObject) {
		this.dataObject = dataObject;
	}

	/** the replacement of the term, or the term itself when the table holds none */
	public synchronized String swap(String term) {
		// The table is read once; later changes to it are not seen by this object.
		if (replacements == null) {
			replacements = new HashMap<>();
			AbstractAttribute[] attributes = dataObject.getAttributes();
			dataObject.select("*");
			while (dataObject.nextRow()) {
				// Only the first two attributes count; a term that occurs twice keeps the
				// replacement read last.
				replacements.put(dataObject.getText(attributes[0]), dataObject.getText(attributes[1]));
			}
			dataObject.free();
		}
		// Unknown terms come back unchanged.
		return replacements.getOrDefault(term, term);
	}
}

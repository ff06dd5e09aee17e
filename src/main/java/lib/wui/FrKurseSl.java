/*
 * Lists and edits the course rows of DoKurse in a two-column table of short label and course name,
 * both headings looked up through R. The base table class builds its table from these overrides
 * and asks isInUse about a course's key.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoKataKurse;
import lib.data.DoKurse;
import lib.data.DoLeserKurse;

/**
 * Table of the courses; a course of a reader or title stays.
 */
public final class FrKurseSl extends DataTableAdministration {

	public static FrKurseSl getOrCreateMainInstance() {
		return (FrKurseSl) getOrCreateMainInstance(FrKurseSl.class);
	}

	public FrKurseSl() {
		setTitle(R.getString("Kurse"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoKurse();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Kurzbezeichnung"), R.getString("Kurs") };
	}

	@Override
	protected String[] getColumnNames() {
		// Each field name pairs by position with the heading at the same index in getColumnLabels,
		// so both arrays have to change together.
		return new String[] { "KursKb", "KursBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// A course counts as in use when the reader-course links or the title-course links hold
		// its key under the course table's unique key name; the second lookup runs only when the
		// first finds nothing.
		return new DoLeserKurse().contains(assignedDataObject.getUniqueKeyName(), identifier)
				|| new DoKataKurse().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}

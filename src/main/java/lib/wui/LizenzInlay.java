package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;
import de.lorvatra.wuic.DataTableInlay;

import lib.common.R;
import lib.data.A;
import lib.data.DoLizenz;

/**
 * The usage keys of eBooks as a tab: key, title number, the reader it is lent to and the dates; a
 * key lent to a reader stays.
 */
public final class LizenzInlay extends DataTableInlay {

	public LizenzInlay(Owner owner) {
		// An anonymous table administration of DoLizenz; its labels follow getColumnNames in
		// order.
		super(owner, new DataTableAdministration() {
			{
				setTitle(R.getString("Nutzungsschluessel"));
			}

			@Override
			protected DataObject getAssignedDataObject() {
				return new DoLizenz();
			}

			@Override
			protected String[] getColumnLabels() {
				return new String[] { R.getString("Nutzungsschluessel"), R.getString("Titel-Nr."), R.getString("Leser-Nr."),
						R.getString("Ausleihdatum"), R.getString("Rueckgabedatum") };
			}

			@Override
			protected String[] getColumnNames() {
				return new String[] { "LizenzSchl", "KatalogNi", "LeserNi", "AuslDatum", "Rueckgabe" };
			}

			@Override
			protected boolean isInUse(Identifier identifier) {
				// A key is in use when its record loads and names a reader (LeserNi above 0). A
				// key that does not load is not in use.
				return assignedDataObject.load(identifier) && assignedDataObject.getInt(A.LESER_NI) > 0;
			}
		});
	}
}

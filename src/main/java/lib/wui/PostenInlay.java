package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;
import de.lorvatra.wuic.DataTableInlay;

import lib.common.R;
import lib.data.DoLeserPostn;
import lib.data.DoPosten;

/**
 * The standard items that may be charged to readers, with their prices, as a tab; an item a reader
 * was charged stays.
 */
public final class PostenInlay extends DataTableInlay {

	public PostenInlay(Owner owner) {
		super(owner, new DataTableAdministration() {
			{
				// Instance initializer: sets the title when the administration is created.
				setTitle(R.getString("Standardposten"));
			}

			@Override
			protected DataObject getAssignedDataObject() {
				return new DoPosten();
			}

			@Override
			protected String[] getColumnLabels() {
				return new String[] { R.getString("Kurzbezeichnung"), R.getString("Posten"), R.getString("Preis") };
			}

			@Override
			protected String[] getColumnNames() {
				return new String[] { "PostenKb", "PostenBz", "Preis" };
			}

			@Override
			protected boolean isInUse(Identifier identifier) {
				// An item counts as in use while any DoLeserPostn row refers to it by its unique
				// key.
				return new DoLeserPostn().contains(assignedDataObject.getUniqueKeyName(), identifier);
			}
		});
	}
}

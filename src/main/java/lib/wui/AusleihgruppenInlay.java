/*
 * Shows the loan groups through a DataTableInlay driven by an anonymous DataTableAdministration
 * that binds DoAuslGru, labels five columns and reports a group as in use while some DoLeser row
 * holds its key.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;
import de.lorvatra.wuic.DataTableInlay;

import lib.common.R;
import lib.data.A;
import lib.data.DoAuslGru;
import lib.data.DoLeser;

/**
 * The loan groups as a tab, as in FrAuslGru and with the number of each group's location
 * (SAVE_LOCATION).
 */
public final class AusleihgruppenInlay extends DataTableInlay {

	public AusleihgruppenInlay(Owner owner) {
		super(owner, new DataTableAdministration() {
			{
				setTitle(R.getString("Ausleihgruppen"));
				// Index 2 is the AuslGruBzF column, labelled Folgeklasse.
				setColumnToolTip(2, R.getString("Folgeklasse_TTT"));
			}

			@Override
			protected DataObject getAssignedDataObject() {
				return new DoAuslGru();
			}

			@Override
			protected String[] getColumnLabels() {
				return new String[] { R.getString("Ausleihgruppe"), getTranslation("TEXT_POS"), R.getString("Folgeklasse"),
						R.getString("Archiv"), R.getString("Standort") };
			}

			@Override
			protected String[] getColumnNames() {
				// Must match getColumnLabels index by index, so the fifth entry, StOrtNi, is the
				// Standort column.
				return new String[] { "AuslGruBz", A.SORTPOS.getFieldName(), "AuslGruBzF", "AuslGruIstArchiv", "StOrtNi" };
			}

			@Override
			protected boolean isInUse(Identifier identifier) {
				// Looks up the group's key column name in DoLeser, so a group assigned to any
				// reader counts as in use; each call creates a new DoLeser.
				return new DoLeser().contains(assignedDataObject.getUniqueKeyName(), identifier);
			}
		});
	}
}

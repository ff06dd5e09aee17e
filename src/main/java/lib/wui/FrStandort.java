/*
 * Table administration for locations (DoStandort), with a name column and a sort-position column.
 * An extra button selects rows that are not used and reports their count. isInUse reports a
 * location as used when a DoAuslGru or a DoMedien record refers to its key.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lib.common.Global;
import lib.common.R;
import lib.data.A;
import lib.data.DoAuslGru;
import lib.data.DoMedien;
import lib.data.DoStandort;

final public class FrStandort extends DataTableAdministration {

	private DoAuslGru doAuslGru;
	private DoMedien doMedien;

	public static FrStandort getOrCreateMainInstance() {
		// Returns the instance that the superclass keeps for FrStandort, creating it if needed.
		return (FrStandort) getOrCreateMainInstance(FrStandort.class);
	}

	public FrStandort() {
		setTitle(R.getString("Standorte"));

		// Add Button "Mark not used"
		MustButton bMarkNotUsed = new MustButton(
				R.getString("Selektiere_ungenutzte"));
		bMarkNotUsed.setToolTipText(R.getString("Selektiere_ungenutzte_TTT"));
		panelButtons.add(bMarkNotUsed);
		bMarkNotUsed.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generalActionBeginning();
				setCursor(MustDialog.waitCursor);
				int number = markNotUsed();
				setMessageToKeep(number + " "
						+ R.getString("Eintraege_selektiert"));
				setCursor(MustDialog.defaultCursor);
				generalActionEnding();
			}
		});
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoStandort();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Standort"),
				getTranslation("TEXT_POS") };
	}

	@Override
	protected String[] getColumnNames() {
		// Field names pair with getColumnLabels by position: name first, then sort position.
		return new String[] { "StOrtBz", A.SORTPOS.getFieldName() };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// Both data objects are created on first use and cached in fields, so repeated checks
		// reuse them; DoMedien is consulted only when DoAuslGru has no match.
		if (doAuslGru == null) {
			doAuslGru = new DoAuslGru(GlobalInWui.getInstance());
		}
		if (doAuslGru.contains(assignedDataObject.getUniqueKeyName(),
				identifier)) {
			return true;
		}
		if (doMedien == null) {
			doMedien = new DoMedien(GlobalInWui.getInstance());
		}
		if (doMedien.contains(assignedDataObject.getUniqueKeyName(), identifier)) {
			return true;
		}
		if (Global.isOrderModule()) {
		}
		return false;
	}
}

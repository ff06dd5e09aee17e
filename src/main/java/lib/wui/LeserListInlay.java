/*
 * Lists readers (DoLeser rows) sorted by last name, then first name, filtered by a name field and
 * a card number field; Enter in either field reloads the list.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.wuic.ColumnDataListInlay;
import de.lorvatra.wuic.MustTextField;

import lib.data.DoLeser;

/**
 * The readers found by the beginning of their last or first name and of their card number.
 */
public class LeserListInlay extends ColumnDataListInlay {
	private MustTextField tfName;
	private MustTextField tfAusweisId;

	public LeserListInlay(Owner owner) {
		super(owner);
	}

	@Override
	protected void initCalledByColumnDataListArea() {
		setTitle(getAppResStr("Leserbestand"));
		newPanel();
		tfName = createTextField(getAppResStr("Name"), 20);
		tfAusweisId = createTextField(getAppResStr("Ausweis-Nr"), 12);
		tfName.addActionListener(event -> refreshList());
		tfAusweisId.addActionListener(event -> refreshList());
	}

	@Override
	protected DataObject createListDataObjects(DataObjectConstructionDetails details) {
		return new DoLeser(details);
	}

	@Override
	protected String[] getColumnNames() {
		// The order must match getRowObjects; the "Klasse" column shows the Jahrgang field.
		return new String[] { getAppResStr("Ausweis-Nr"), getAppResStr("Nachname"), getAppResStr("Vorname"), getAppResStr("Klasse") };
	}

	@Override
	public Object[] getRowObjects() {
		DataObject leser = getListDataObject();
		return new Object[] { leser.getText("AusweisId"), leser.getText("Nachname"), leser.getText("Vorname"), leser.getText("Jahrgang") };
	}

	@Override
	public String getSelectionFields() {
		return "LeserNi, AusweisId, Nachname, Vorname, Jahrgang";
	}

	@Override
	protected String getWhereCondition() {
		WhereCondition where = new WhereCondition();
		// Lower-cased once and matched as a prefix of either name: "mü" finds "Müller" as a last
		// name or as a first name.
		String name = tfName.getText().trim().toLowerCase();
		if (!name.isEmpty()) {
			WhereCondition names = new WhereCondition();
			names.appendOr("lower(Nachname)", "like", name + "%");
			names.appendOr("lower(Vorname)", "like", name + "%");
			where.append("(" + names + ")");
		}
		if (!tfAusweisId.getText().trim().isEmpty()) {
			where.append("AusweisId", "like", tfAusweisId.getText().trim() + "%");
		}
		// With both fields blank, null is returned instead of an empty string.
		return where.toString().isEmpty() ? null : where.toString();
	}

	@Override
	protected String getOrderByFields() {
		return "Nachname, Vorname";
	}
}

/*
 * Lists catalogue entries (DoKata rows) sorted by short title and filtered by five search fields;
 * pressing Enter in any field reloads the list. getWhereCondition turns each filled field into one
 * condition: a case-insensitive substring test on title, author or keywords, a prefix test on the
 * signature, and an exact barcode test through a subquery on Medien. In research mode the
 * constructor hides create, copy and delete, and each settled selection goes to the presenter
 * through propertyButtonAction. In catalogue mode a delete event first moves the entry's copies
 * into MedienAbg, then the base class handles the event.
 */
package lib.wui;

import de.lorvatra.dataobj.DataChangedEvent;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.io.Logger;
import de.lorvatra.wuic.ColumnDataListInlay;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustTextField;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;
import java.util.function.Consumer;

import lib.actions.LabelPrintAction;
import lib.common.Parameter;
import lib.data.DoKata;

/**
 * The catalogue entries found by words of title, author or keywords, by the beginning of the
 * signature or by a copy's barcode. With a presenter (the research) a chosen entry is presented
 * and the list neither creates nor deletes; otherwise a deleted entry takes its copies along.
 */
public class KataListInlay extends ColumnDataListInlay {
	/**
	 * Null in catalogue mode. When set, it receives the identifier of the first selected row, and
	 * the base property action is not used.
	 */
	private final Consumer<Identifier> presenter;
	private MustTextField tfTitel;
	private MustTextField tfAutor;
	private MustTextField tfSchlagwort;
	private MustTextField tfSignatur;
	private MustTextField tfBarcode;

	public KataListInlay(Owner owner, Consumer<Identifier> presenter) {
		super(owner);
		this.presenter = presenter;
		setTitle(getAppResStr(presenter == null ? "Katalog" : "Recherche"));
		if (presenter != null) {
			buttonNew.setVisible(false);
			buttonCopy.setVisible(false);
			buttonDelete.setVisible(false);
			// getValueIsAdjusting is true during a click or drag, so the presenter is called once
			// for each settled selection, not for every intermediate step.
			selectTable.getSelectionModel().addListSelectionListener(event -> {
				if (!event.getValueIsAdjusting()) {
					propertyButtonAction();
				}
			});
		} else if (!Parameter.getInstance().isBufferedLabelPrint()) {
			// spine labels of the chosen entries on the tape printer
			MustButton buttonLabels = new MustButton(getAppResStr("Buchruecken"));
			// Prints the spine labels of all selected entries in one action. With buffered label
			// print the button is not added, because new labels are then collected in Global.
			buttonLabels.addActionListener(event -> new LabelPrintAction(new DoKata(), selectTable.getSelectedIdentifiers()).actionPerformed(null));
			// Inserted before the last component of the button panel rather than appended after
			// it.
			panelButtons.add(buttonLabels, panelButtons.getComponentCount() - 1);
		}
	}

	@Override
	protected void initCalledByColumnDataListArea() {
		newPanel();
		tfTitel = createTextField(getAppResStr("Titel"), 20);
		tfAutor = createTextField(getAppResStr("Autor"), 20);
		tfSchlagwort = createTextField(getAppResStr("Schlagwort"), 20);
		newPanel();
		tfSignatur = createTextField(getAppResStr("Signatur"), 12);
		tfBarcode = createTextField(getAppResStr("Medien-Barcode"), 12);
		for (MustTextField field : new MustTextField[] { tfTitel, tfAutor, tfSchlagwort, tfSignatur, tfBarcode }) {
			// The same listener is used for all five fields, so Enter in any one of them runs the
			// query with the current text of all of them.
			field.addActionListener(event -> refreshList());
		}
	}

	@Override
	protected DataObject createListDataObjects(DataObjectConstructionDetails details) {
		return new DoKata(details);
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { getAppResStr("MA"), getAppResStr("Kurztitel"), getAppResStr("Signatur") };
	}

	@Override
	public Object[] getRowObjects() {
		DoKata doKata = (DoKata) getListDataObject();
		// The values must stay in the order of getColumnNames: media type code, short title,
		// signature.
		return new Object[] { doKata.getText("MedArtKb"), doKata.getRAKline1(), doKata.getSignature() };
	}

	@Override
	public String getSelectionFields() {
		// KatalogNi is the key column; the others must cover what getRowObjects reads.
		return "KatalogNi, MedArtKb, RAKkurz, SystemId, SignFort";
	}

	@Override
	protected String getWhereCondition() {
		WhereCondition where = new WhereCondition();
		// For each filled field, "Rose " in Titel gives lower(Titel) like '%rose%'. A blank or
		// space-only field adds nothing.
		String[][] words = { { "Titel", tfTitel.getText() }, { "Autor", tfAutor.getText() }, { "Schlagwort", tfSchlagwort.getText() } };
		for (String[] word : words) {
			if (!word[1].trim().isEmpty()) {
				where.append("lower(" + word[0] + ")", "like", "%" + word[1].trim().toLowerCase() + "%");
			}
		}
		// A prefix match on the trimmed text, case as typed: "7.2" finds signatures starting with
		// "7.2".
		if (!tfSignatur.getText().trim().isEmpty()) {
			where.append("SystemId", "like", tfSignatur.getText().trim() + "%");
		}
		if (!tfBarcode.getText().trim().isEmpty()) {
			// Built as a condition of its own so its text can be embedded in the subquery, which
			// maps the exact barcode to the KatalogNi of its entry.
			WhereCondition barcode = new WhereCondition();
			barcode.append("MedienEtik", "=", tfBarcode.getText().trim());
			where.append("KatalogNi in (select KatalogNi from Medien where " + barcode + ")");
		}
		// With every field blank, null is returned instead of an empty string.
		return where.toString().isEmpty() ? null : where.toString();
	}

	@Override
	protected String getOrderByFields() {
		return "RAKkurz";
	}

	/** The research presents the chosen entry. */
	@Override
	protected void propertyButtonAction() {
		// In research mode an empty selection, for example after a refresh, does nothing.
		Vector<Identifier> identifiers = selectTable.getSelectedIdentifiers();
		if (presenter == null) {
			super.propertyButtonAction();
		} else if (!identifiers.isEmpty()) {
			// With several rows selected, only the first is presented.
			presenter.accept(identifiers.get(0));
		}
	}

	/** The copies of a deleted entry are deleted with it, kept in the trash (MedienAbg). */
	@Override
	public void dataChangePerformed(DataChangedEvent event) {
		// Only a delete that carries an identifier touches the copies; every event still reaches
		// the base handler below.
		if (event.getChangeType() == DataChangedEvent.DELETE && event.getIdentifier() != null) {
			// The order matters: copies are first written to MedienAbg with today's date, then
			// deleted from Medien. untrash is prepared up front so it can undo the first step if
			// the delete fails.
			try (PreparedStatement trash = getListDataObject().getConnection().prepareStatement("insert into MedienAbg (MedienNi, KatalogNi, MedienEtik, AbgDatum)"
					+ " select MedienNi, KatalogNi, MedienEtik, current_date from Medien where KatalogNi = ?");
					PreparedStatement statement = getListDataObject().getConnection().prepareStatement("delete from Medien where KatalogNi = ?");
					PreparedStatement untrash = getListDataObject().getConnection().prepareStatement("delete from MedienAbg where MedienNi in (select MedienNi from Medien where KatalogNi = ?)")) {
				trash.setInt(1, event.getIdentifier().getIntIdentifier());
				trash.executeUpdate();
				statement.setInt(1, event.getIdentifier().getIntIdentifier());
				try {
					statement.executeUpdate();
				} catch (SQLException exc) {
					// the copies stay (one is on loan, say), so they leave the trash again
					untrash.setInt(1, event.getIdentifier().getIntIdentifier());
					// Removes the trash rows of every copy of this entry that is still in Medien,
					// which includes the rows just inserted.
					untrash.executeUpdate();
					// Rethrown so that the outer catch logs the failure.
					throw exc;
				}
			} catch (SQLException exc) {
				// The failure is only logged; the base handler below still runs for the event.
				Logger.getInstance().error(getClass(), exc);
			}
		}
		super.dataChangePerformed(event);
	}
}

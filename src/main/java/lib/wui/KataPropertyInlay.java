/*
 * Edits one Katalog row through doKata and lists its Medien rows in a read-only table, adding the
 * return date of a copy's DoAusl loan where one exists. Saving is a handshake. isInputAccepted
 * checks the fields and that none of the typed barcodes exists yet, then sets copiesAccepted.
 * generalActionEnding then creates one Medien row per barcode, queues or prints its spine label,
 * clears the input and refreshes the table. doMedien is shared by validation, creation, listing
 * and deletion, so each of these holds its monitor. dialogPrepared presets the media type for a
 * new entry and fills the copies table.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.util.KeyValuePairAlpha;
import de.lorvatra.wuic.DataPropertyAdministrationInlay;
import de.lorvatra.wuic.DataTextField;
import de.lorvatra.wuic.DataVariableChoice;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustTable;
import de.lorvatra.wuic.MustTableModel;
import de.lorvatra.wuic.MustTextField;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;

import lib.actions.LabelPrintAction;
import lib.common.Global;
import lib.common.Parameter;
import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoKata;
import lib.data.DoMedArt;
import lib.data.DoMedien;

/**
 * Creates, changes and copies a catalogue entry (table Katalog) with its copies (table Medien):
 * the barcodes typed under "Neue Exemplare" become copies when the entry is saved, and the copies
 * table deletes a copy that is not lent. A new entry starts with the media type given.
 */
public class KataPropertyInlay extends DataPropertyAdministrationInlay {
	/**
	 * Media type code preselected for a new entry; KataInlay passes the first of
	 * DoMedArt.StaticShortDescriptions.
	 */
	private final String medArtKb;
	private DoKata doKata;
	/**
	 * Reused for barcode lookups, listing, creating and deleting copies. Every use in this class
	 * is inside synchronized (doMedien).
	 */
	private DoMedien doMedien;
	private DataTextField dtfAutor;
	private DataTextField dtfTitel;
	private DataTextField dtfRAKkurz;
	private DataVariableChoice medArtChoice;
	private MustTextField tfNewCopies;
	private MustTableModel copiesModel;
	private MustTable copiesTable;
	/**
	 * Set only by a successful isInputAccepted and read by generalActionEnding, so copies are
	 * created only after validation passed. It is cleared at the start of each validation and at
	 * the end of each action.
	 */
	private boolean copiesAccepted;

	public KataPropertyInlay(Owner owner, String medArtKb) {
		super(owner);
		this.medArtKb = medArtKb;
	}

	@Override
	protected void initCalledByDataPropertyAdministrationInlay() {
		setTitle(getAppResStr("Katalog"));
		setMainDataObject(doKata = new DoKata());
		doMedien = new DoMedien();
		newPanel();
		// Key and label of each choice are both the short code.
		medArtChoice = createChoice(getAppResStr("Medienart"), Arrays.stream(DoMedArt.StaticShortDescriptions)
				.map(code -> new KeyValuePairAlpha(code, code)).toArray(KeyValuePairAlpha[]::new), "MedArtKb");
		dtfAutor = createTextField(getAppResStr("Autor"), "Autor", 40);
		dtfTitel = createTextField(getAppResStr("Titel"), "Titel", 40);
		// Marks the field just created, the title, as required.
		setRequired(true);
		createTextField(getAppResStr("Untertitel"), "UntTitel", 40);
		dtfRAKkurz = createTextField(getAppResStr("Kurztitel"), "RAKkurz", 40);
		// Tooltip of the short title: if it is left empty, isInputAccepted fills it as "Autor:
		// Titel".
		setToolTipText(getAppResStr("leer:_Autor:_Titel"));
		createTextField(getAppResStr("Zeitschriftentitel"), "ZeitsTitel", 40);
		createTextField(getAppResStr("Heft-Nr."), "Heft", 10);
		createTextField(getAppResStr("Verlagsort"), "Verlagsort", 30);
		createTextField(getAppResStr("Verlag"), "Verlag", 30);
		createTextField(getAppResStr("Erscheinungsjahr"), "ErschJahr", 4);
		createTextField(getAppResStr("Auflage"), "Auflage", 10);
		createTextField(getAppResStr("ISBN"), "ISBN", 17);
		createTextField(getAppResStr("Schlagworte"), "Schlagwort", 40);
		createTextField(getAppResStr("Signatur"), "SystemId", 15);
		createTextField(getAppResStr("Signaturfortsetzung"), "SignFort", 15);
		createTextField(getAppResStr("Reihe"), "Reihe", 30);
		createTextField(getAppResStr("Umfangsangabe"), "Umfang", 20);
		createTextField(getAppResStr("Annotation"), "Annotation", 40);

		newPanel();
		// Columns: the trimmed barcode, the ZUSTAND value under "Ausleihen", and the due date from
		// the loan.
		copiesModel = new MustTableModel(new String[] { getAppResStr("Medien-Barcode"), getAppResStr("Ausleihen"), getAppResStr("Faellig") }) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		copiesTable = new MustTable(copiesModel);
		JScrollPane copiesPane = new JScrollPane(copiesTable);
		copiesPane.setPreferredSize(new Dimension(300, 100));
		currentAttributeList.append(getAppResStr("Exemplare"), copiesPane);
		MustButton buttonDeleteCopy = new MustButton(getAppResStr("Exemplar_loeschen"));
		buttonDeleteCopy.addActionListener(event -> {
			generalActionBeginnung();
			deleteSelectedCopies();
		});
		currentAttributeList.append("", buttonDeleteCopy);
		// Not bound to a data field, so its text is not saved with the entry; getNewBarcodes reads
		// it.
		tfNewCopies = new MustTextField(30);
		tfNewCopies.setToolTipText(getAppResStr("Barcodes_durch_Leerzeichen_getrennt"));
		currentAttributeList.append(getAppResStr("Neue_Exemplare"), tfNewCopies);

		setPreferredFocusField(dtfAutor);
		setFrameTitleNew(getAppResStr("Neuer_Katalogeintrag"));
		setFrameUpdateTitleField(dtfTitel);
	}

	/** Selects the copy with the barcode in the copies table. */
	public void showMedium(String barcode) {
		// Compares with model column 0, which showCopies fills with trimmed barcodes. Each match
		// is converted to a view row because the view order can differ from the model. Each match
		// replaces the selection, so with duplicates the last one stays selected.
		for (int row = 0; row < copiesModel.getRowCount(); row++) {
			if (barcode.trim().equals(copiesModel.getValueAt(row, 0))) {
				int viewRow = copiesTable.convertRowIndexToView(row);
				copiesTable.setRowSelectionInterval(viewRow, viewRow);
				copiesTable.ensureIndexIsVisible(viewRow);
			}
		}
	}

	/** The title is required, and no new barcode may exist already; an empty short title becomes "Autor: Titel". */
	@Override
	public boolean isInputAccepted() {
		// Cleared first, so a rejected validation leaves no copies to create.
		copiesAccepted = false;
		if (!super.isInputAccepted()) {
			return false;
		}
		// One barcode already in Medien rejects the whole save, so none of the typed copies is
		// created.
		synchronized (doMedien) {
			for (String barcode : getNewBarcodes()) {
				if (doMedien.loadByBarcode(barcode)) {
					setMessageToKeep(barcode + ": " + getAppResStr("Barcode_bereits_vorhanden"));
					tfNewCopies.requestFocusInWindow();
					return false;
				}
			}
		}
		// Example: Autor "Ende" and Titel "Momo" give "Ende: Momo". With no author the result is
		// just "Momo".
		if (dtfRAKkurz.getText().trim().isEmpty()) {
			String autor = dtfAutor.getText().trim();
			dtfRAKkurz.setText((autor.isEmpty() ? "" : autor + ": ") + dtfTitel.getText().trim());
		}
		copiesAccepted = true;
		return true;
	}

	/** After Save the new barcodes become copies of the saved entry, and the owner lays this out again. */
	@Override
	public void generalActionEnding() {
		super.generalActionEnding();
		// Only in MODE_CHANGE does doKata hold the entry whose key becomes KATALOG_NI of the new
		// copies.
		if (copiesAccepted && getAdministrationMode() == MODE_CHANGE) {
			synchronized (doMedien) {
				for (String barcode : getNewBarcodes()) {
					// Each barcode gets a fresh row with the next identifier; "1001 1002" saves
					// two copies of this entry.
					doMedien.newRowWithNextIdentifierAllocation();
					doMedien.setInt(A.KATALOG_NI, doKata.getIdentifyValueInt());
					doMedien.setText(A.MEDIENETIK, barcode);
					doMedien.save();
					// the spine label of the new copy: collected for the sheet, else printed on tape
					if (Parameter.getInstance().isBufferedLabelPrint()) {
						// The entry's identifier is queued once per copy, so two new copies queue
						// two labels.
						Global.getInstance().labels.add(doKata.getIdentifier());
					}
					else {
						new LabelPrintAction(new DoKata(), doKata.getIdentifier()).actionPerformed(null);
					}
				}
			}
			// Cleared so a later save does not create the same copies again.
			tfNewCopies.setText("");
			showCopies();
		}
		copiesAccepted = false;
		// Has the owner recover this inlay; ListAndDetailInlay then reloads the catalogue list.
		owner.recover(this);
	}

	private String[] getNewBarcodes() {
		String text = tfNewCopies.getText().trim();
		// Splits on runs of whitespace, commas or semicolons: " A1, A2;A3 " gives A1, A2, A3. An
		// empty field gives no barcodes rather than one empty string.
		return text.isEmpty() ? new String[0] : text.split("[\\s,;]+");
	}

	/** A new entry takes the media type of this form; the copies of the entry are listed. */
	@Override
	protected void dialogPrepared() {
		// Only a new entry is preset; a loaded entry keeps its own media type.
		if (getAdministrationMode() == MODE_NEW) {
			medArtChoice.setSelectedItemKey(medArtKb);
		}
		showCopies();
	}

	private void showCopies() {
		// Cleared first, so the table stays empty in any mode other than MODE_CHANGE.
		copiesModel.removeAll();
		if (getAdministrationMode() != MODE_CHANGE) {
			return;
		}
		synchronized (doMedien) {
			List<Object[]> rows = new ArrayList<>();
			List<Identifier> identifiers = new ArrayList<>();
			// The copies of this entry, ordered by barcode.
			doMedien.select(new WhereConditionForPrepStmts(A.KATALOG_NI, doKata.getIdentifyValueInt()), "MedienEtik");
			while (doMedien.nextRow()) {
				// The due date is left null here and filled in the second loop; rows and
				// identifiers share their index i.
				rows.add(new Object[] { doMedien.getText(A.MEDIENETIK).trim(), doMedien.getInt(A.ZUSTAND), null });
				identifiers.add(doMedien.getIdentifier());
			}
			// The copies query is closed before the loan lookups start.
			doMedien.closeQuery();
			DoAusl doAusl = new DoAusl();
			for (int i = 0; i < rows.size(); i++) {
				// loadFirst takes the first loan row of the copy; a copy without one keeps an
				// empty due date.
				if (doAusl.loadFirst(new WhereConditionForPrepStmts(A.MEDIEN_NI, identifiers.get(i)))) {
					rows.get(i)[2] = doAusl.getDate("Rueckgabe");
				}
				copiesModel.addIndexedRow(rows.get(i), identifiers.get(i));
			}
			// The loan object lives only for this listing and is freed here.
			doAusl.free();
		}
	}

	private void deleteSelectedCopies() {
		synchronized (doMedien) {
			// Each selected copy is checked on its own: a lent copy is kept with a message, the
			// others are deleted.
			for (Identifier identifier : copiesTable.getSelectedIdentifiers()) {
				if (doMedien.isDeletionAllowed(identifier)) {
					doMedien.delete(identifier);
				} else {
					setMessageToKeep(getAppResStr("Exemplar_ist_ausgeliehen"));
				}
			}
		}
		// Rereads the table so deleted copies disappear.
		showCopies();
	}
}

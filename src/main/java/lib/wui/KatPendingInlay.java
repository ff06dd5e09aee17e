/*
 * Keeps a worklist of ISBNs in the KatPending table and asks CatalogDataClient for a record for
 * each ISBN. request writes each outcome back into the row's ImpStatus, and catalogue marks a row
 * done once its record has become a DoKata entry. Fetched records are held only in the found map,
 * keyed by KatPendingNi. As a result, presenting and cataloguing work only for records fetched
 * while this inlay exists. One doKatPending object serves selects, loads, saves and deletes in
 * turn, so each query is read out and closed before the object is used again.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.wuic.ActionInlay;
import de.lorvatra.wuic.AttributeList;
import de.lorvatra.wuic.DefaultDateCellRenderer;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.MustTable;
import de.lorvatra.wuic.MustTableModel;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import lib.common.ApplConst;
import lib.common.CatalogDataClient;
import lib.common.MabMapping;
import lib.data.A;
import lib.data.DoKata;
import lib.data.DoKatPending;

/**
 * The Wizard: each ISBN scanned or typed is noted in KatPending and asked of the catalogue data
 * service at once. A record found is presented (KataPresentationInlay) and is In_Bearbeitung;
 * "Katalogisieren" makes it a catalogue entry, opened in the catalogue form to be completed and
 * saved, and Fertig. No record gives Keine_Daten, a service that can't be asked Neuer_Versuch;
 * "Daten_anfordern" asks again for those still open.
 */
public final class KatPendingInlay extends ActionInlay implements PublishableContainer.Owner {
	/**
	 * Column of KatPending that holds the import status. Its value is also the index into
	 * ApplConst.IMPORTSTATUUS in refresh.
	 */
	private static final String STATUS = "ImpStatus";
	private final DoKatPending doKatPending = new DoKatPending();
	/**
	 * Service answers keyed by KatPendingNi. They are held in memory only, so after the inlay is
	 * rebuilt an in-progress row has no record until it is requested again.
	 */
	private final Map<Integer, Map<String, String>> found = new HashMap<>();
	final MustTextField isbnField = new MustTextField(20);
	/**
	 * Three columns: ISBN, capture date and the translated status. Column 1 gets the date renderer
	 * below.
	 */
	final MustTableModel tableModel = new MustTableModel(new String[] { getAppResStr("ISBN"), getAppResStr("Erfassungsdatum"), getAppResStr("Status") });
	final MustTable table = new MustTable(tableModel);
	/**
	 * Passing this inlay as owner routes the presentation's status messages and its removal
	 * through getStatusLabel and remove further down.
	 */
	final KataPresentationInlay presentation = new KataPresentationInlay(this);

	public KatPendingInlay(Owner owner) {
		super(owner);
		setTitle(getAppResStr("Wizard"));
		table.getColumnModel().getColumn(1).setCellRenderer(new DefaultDateCellRenderer());
		AttributeList top = new AttributeList();
		top.append(getAppResStr("ISBN"), isbnField);
		isbnField.addActionListener(event -> {
			generalActionBeginnung();
			note(isbnField.getText().trim());
		});
		// The record is looked up by the first selected row's id. A row without a fetched record
		// leaves the presentation showing whatever it showed before.
		table.getSelectionModel().addListSelectionListener(event -> {
			Map<String, String> record = found.get(selected());
			if (!event.getValueIsAdjusting() && record != null) {
				presentation.present(MabMapping.toCatalogData(record), false);
			}
		});
		MustButton buttonRequest = new MustButton(getAppResStr("Daten_anfordern"));
		buttonRequest.addActionListener(event -> {
			generalActionBeginnung();
			requestOpenOnes();
		});
		MustButton buttonCatalogue = new MustButton(getAppResStr("Katalogisieren"));
		buttonCatalogue.addActionListener(event -> {
			generalActionBeginnung();
			catalogue();
		});
		MustButton buttonDelete = new MustButton(getAppResStr("Loeschen"));
		buttonDelete.addActionListener(event -> {
			generalActionBeginnung();
			// Deletes every selected row, not just the first one that selected() uses.
			for (Identifier identifier : table.getSelectedIdentifiers()) {
				doKatPending.delete(identifier);
			}
			refresh();
		});
		panelButtons.add(buttonRequest);
		panelButtons.add(buttonCatalogue);
		panelButtons.add(buttonDelete);
		panelButtons.add(buttonCancel);
		panelBottom.add(panelButtons);
		add(top, BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(table), presentation), BorderLayout.CENTER);
		add(panelBottom, BorderLayout.SOUTH);
		refresh();
	}

	/** Notes the ISBN and asks the service for it. */
	void note(String isbn) {
		// An empty entry, for example Enter on a blank field, creates no row.
		if (isbn.isEmpty()) {
			return;
		}
		// The new row gets its identifier before saving, and request then uses that identifier as
		// the key in found and to reload the row.
		doKatPending.newRowWithNextIdentifierAllocation();
		doKatPending.setText(A.ISBN, isbn);
		doKatPending.setInt(STATUS, ApplConst.STATUS_NEW);
		doKatPending.save();
		isbnField.setText("");
		// The service is asked before refresh, so the listed status already shows the outcome of
		// this request.
		request(doKatPending.getIdentifyValueInt(), isbn);
		refresh();
	}

	/** Asks again for every ISBN without an answer at hand that has not got Keine_Daten or Fertig. */
	void requestOpenOnes() {
		// The pending rows are collected first because request reloads and saves doKatPending,
		// which would disturb a query that is still being read.
		Map<Integer, String> open = new HashMap<>();
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(doKatPending);
		where.append(STATUS, "<", ApplConst.STATUS_NO_DATA);
		doKatPending.select(where, "KatPendingNi");
		while (doKatPending.nextRow()) {
			open.put(doKatPending.getIdentifyValueInt(), doKatPending.getText(A.ISBN));
		}
		doKatPending.closeQuery();
		// ISBNs whose answer is already in found are not asked for again.
		open.keySet().removeAll(found.keySet());
		open.forEach(this::request);
		refresh();
	}

	private void request(int katPendingNi, String isbn) {
		int status;
		try {
			Map<String, String> record = CatalogDataClient.request(isbn);
			// A null answer means the service has no record for this ISBN, so the row gets no-data
			// status and nothing is put into found.
			if (record == null) {
				status = ApplConst.STATUS_NO_DATA;
			} else {
				found.put(katPendingNi, record);
				// Each record found is shown at once, so the presentation follows the latest
				// answer.
				presentation.present(MabMapping.toCatalogData(record), false);
				status = ApplConst.STATUS_IN_PROGRESS;
			}
		} catch (IOException e) {
			// An unreachable service does not stop the loop in requestOpenOnes. The row is marked
			// for retry and the reason stays in the status line.
			setMessageToKeep(getAppResStr("Katalogdatendienst_nicht_erreichbar") + ": " + e.getMessage());
			status = ApplConst.STATUS_RETRY;
		}
		// The row is reloaded by its id before the status is set, because doKatPending may hold
		// another row from an earlier step.
		doKatPending.load(katPendingNi);
		doKatPending.setInt(STATUS, status);
		doKatPending.save();
	}

	/** The chosen record becomes a catalogue entry (or the one of its ISBN), opened in the catalogue form. */
	private void catalogue() {
		// With no row selected, the key is 0, and the lookup comes back empty unless found holds a
		// record under that key.
		int katPendingNi = selected();
		// Removing the record means a row can be catalogued only once per fetch, and a second
		// attempt shows Keine_Daten.
		Map<String, String> record = found.remove(katPendingNi);
		if (record == null) {
			setMessageToKeep(getAppResStr("Keine_Daten"));
			return;
		}
		// importEntry fills this DoKata from the service record, and its identifier is read only
		// after the import.
		DoKata doKata = new DoKata();
		MabMapping.importEntry(doKata, record);
		doKatPending.load(katPendingNi);
		doKatPending.setInt(STATUS, ApplConst.STATUS_DONE);
		doKatPending.save();
		// The list is refreshed before the catalogue form opens, so the row already shows as done.
		refresh();
		Main.getMainFrame().openKata(doKata.getIdentifier(), null);
		doKata.free();
	}

	/**
	 * Only the first selected row counts, and 0 stands for no selection.
	 */
	private int selected() {
		List<Identifier> identifiers = new ArrayList<>(table.getSelectedIdentifiers());
		return identifiers.isEmpty() ? 0 : identifiers.get(0).getIntIdentifier();
	}

	/** Lists the noted ISBNs with their status, the newest first. */
	void refresh() {
		tableModel.removeAll();
		// The query selects every row, sorted newest first by KatPendingNi.
		doKatPending.select("*", (String) null, "KatPendingNi desc");
		while (doKatPending.nextRow()) {
			// The stored status is used as the index into IMPORTSTATUUS, and the text found there
			// is translated.
			tableModel.addIndexedRow(new Object[] { doKatPending.getText(A.ISBN), doKatPending.getDate(A.ERFASS_DAT),
					getAppResStr(ApplConst.IMPORTSTATUUS[doKatPending.getInt(STATUS)]) }, doKatPending.getIdentifier());
		}
		// The query is closed so that the shared doKatPending can be loaded or saved again.
		doKatPending.closeQuery();
	}

	@Override
	public void published(int mode) {
		refresh();
	}

	@Override
	public void remove(PublishableContainer container) {
		// Whatever container asks to be removed, the whole wizard is removed from its owner.
		owner.remove(this);
	}

	@Override
	public MustStatusPanel getStatusLabel() {
		// The presentation's messages go to the owner's status line, because the wizard has none
		// of its own.
		return owner.getStatusLabel();
	}
}

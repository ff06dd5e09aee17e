package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;
import de.lorvatra.util.AbstractWordProcessing;
import de.lorvatra.util.BatchWordProcessing;
import de.lorvatra.wuic.DefaultPriceCellRenderer;
import de.lorvatra.wuic.StandardDialog;
import de.lorvatra.wuic.TemplateLink;

import java.awt.Frame;
import java.sql.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.common.Parameter;
import lib.common.R;
import lib.common.WordWriter;
import lib.data.A;
import lib.data.DoAuslGru;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoMedien;
import lib.data.DoRechnung;
import lib.data.LetterData;

import org.docx4j.openpackaging.exceptions.Docx4JException;

/**
 * Invoices to several readers: the subclass gathers each reader's items (loadItems), the table lists
 * one row per reader, and each ticked reader gets an invoice number, its Rechnung rows and one
 * document from the invoice template (bookmarks of WordWriter, Rechnungsnummer and Summe).
 */
public abstract class MultipleReaderInvoiceDialog extends ReaderActionDialog {
	/** the items of each row by the row's key: the reader, or the invoice for reminders */
	protected Map<Integer, LetterData> items;
	/**
	 * Holds the template path. It is saved as a parameter only after a run without error.
	 */
	protected TemplateLink templateLink;
	/**
	 * Created anew in each act.
	 */
	protected AbstractWordProcessing wp;

	public MultipleReaderInvoiceDialog(Frame owner, String title) {
		super(owner);
		// Invoices regard today: the preview days stay hidden.
		currentAttributeList.setCurrentRowVisible(false);
		setTitle(title);
		templateLink = new TemplateLink(owner, GlobalInWui.getInstance());
		templateLink.setTemplatePath(Parameter.getInstance().getInvoiceTemplatePathSale());
		templateLink.addTo(currentAttributeList, getAppResStr("Vorlage"));
		// The last column is the sum and is rendered as a price. getColumnHeaders is called here,
		// from the constructor.
		table.getColumnModel().getColumn(getColumnHeaders().length - 1).setCellRenderer(new DefaultPriceCellRenderer());
		// Called after the template link is added, so it belongs to the finished attribute list.
		creationEnding();
	}

	@Override
	protected void initialize() {
		doLeser = new DoLeser(GlobalInWui.getInstance());
		doAuslGru = new DoAuslGru(GlobalInWui.getInstance());
		// LinkedHashMap keeps the order of loading, so table rows follow the order in which
		// loadItems added readers.
		items = new LinkedHashMap<>();
		loadItems();
	}

	/** Fills items; called while the dialog is built. */
	protected abstract void loadItems();

	/** Adds an item to the reader's invoice. */
	protected LetterData.Media add(int leserNi, int medienNi, String text, double price) {
		LetterData.Media medium = new LetterData.Media();
		medium.medienNi = medienNi;
		medium.rakzei = text.trim();
		medium.price = price;
		// add always keys by reader: one LetterData per leserNi, and repeated calls append to it.
		LetterData data = items.computeIfAbsent(leserNi, key -> new LetterData());
		data.leserNi = leserNi;
		data.mediaVector.add(medium);
		return medium;
	}

	@Override
	protected String[] getColumnHeaders() {
		return new String[] { getAppResStr("Verw."), getAppResStr("Ausleihgruppe"), getAppResStr("Leser"),
				getAppResStr("Posten"), getAppResStr("Summe") };
	}

	@Override
	protected int[] getPreferreColumnWidth() {
		return new int[] { 40, 80, 250, 50, 70 };
	}

	@Override
	protected void refreshTable() {
		tableModel.removeAll();
		for (Map.Entry<Integer, LetterData> entry : items.entrySet()) {
			// getRowObjects reads doLeser, so the row's reader must be loaded first.
			doLeser.load(entry.getValue().leserNi);
			tableModel.addIndexedRow(getRowObjects(entry.getKey(), entry.getValue()), new Identifier(entry.getKey()));
		}
		setMessageToKeep(tableModel.getRowCount() + " " + getTranslation("TEXT_ENTRIES"), "acceptRM");
	}

	/** the row of the table; doLeser holds its reader */
	protected Object[] getRowObjects(int key, LetterData data) {
		// The tick column starts true, so every row is ticked.
		return new Object[] { Boolean.TRUE, doAuslGru.getAuslGruBz(doLeser), doLeser.getTitledFullName(),
				data.mediaVector.size(), getSum(data) };
	}

	@Override
	protected boolean isInputAccepted() {
		// The template is checked first. Through &&, the superclass check runs only when the
		// template is accepted.
		return templateLink.isInputAccepted(this::setMessageToKeep) && super.isInputAccepted();
	}

	@Override
	protected void act() {
		try {
			wp = new BatchWordProcessing();
			// Bookmarks that the template lacks are not reported.
			wp.setNoteNotMatchingBookmarks(false);
			invoice();
			// Runs after all documents are queued. The template path is saved only if nothing
			// before it threw.
			wp.exec();
			Parameter.getInstance().setInvoiceTemplatePathSale(templateLink.getTemplatePath());
		}
		catch (Exception e) {
			StandardDialog.presentText(ownerFrame, new String[] { getAppResStr("Senden_nicht_moeglich"), e.getMessage() }, "Warning");
			Logger.getInstance().error(getClass(), e);
		}
		// Runs whether or not the invoices succeeded.
		super.act();
	}

	/** Books each ticked row and has its document printed by wp. */
	protected void invoice() throws Docx4JException {
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			if (isToApplyRow(row)) {
				int key = tableModel.getIdentifier(row).getIntIdentifier();
				// Books first because the document needs the invoice number.
				prepareDocument(items.get(key), book(key, items.get(key)));
				wp.printAndForget();
			}
		}
	}

	/**
	 * Writes a Rechnung row dated today for each item; the invoice number is the internal number of
	 * its first row.
	 */
	protected int book(int key, LetterData data) {
		DoRechnung doRechnung = new DoRechnung(GlobalInWui.getInstance());
		Date today = new Date(System.currentTimeMillis());
		// Stays 0 when the reader has no items. Then no row is written and 0 is returned.
		int rechnNr = 0;
		for (LetterData.Media medium : data.mediaVector) {
			doRechnung.newRowWithNextIdentifierAllocation();
			// Every row takes the first row's number: items allocated 101, 102 and 103 all get
			// RechnNr 101.
			if (rechnNr == 0) {
				rechnNr = doRechnung.getIdentifyValueInt();
			}
			doRechnung.setInt(A.RECHN_NR, rechnNr);
			doRechnung.setInt(A.LESER_NI, data.leserNi);
			doRechnung.setInt(A.MEDIEN_NI, medium.medienNi);
			doRechnung.setDate("RechDatum", today);
			// The price is stored as the text of the double, so 2.5 becomes "2.5".
			doRechnung.setText(A.PREIS, String.valueOf(medium.price));
			doRechnung.save();
		}
		doRechnung.free();
		return rechnNr;
	}

	protected void prepareDocument(LetterData data, int rechnNr) {
		prepareInvoice(wp, templateLink.getTemplatePath(), data, rechnNr);
	}

	/** Fills the template for the invoice. */
	static void prepareInvoice(AbstractWordProcessing wp, String template, LetterData data, int rechnNr) {
		new WordWriter().prepareDocument(data, wp, template);
		wp.setBookmark("Rechnungsnummer", String.valueOf(rechnNr));
		// %.2f follows the default locale: 3.5 prints as "3,50 EUR" under a German locale.
		wp.setBookmark("Summe", String.format("%.2f EUR", getSum(data)));
	}

	static double getSum(LetterData data) {
		// The sum of doubles can be slightly off. The format above rounds it to cents.
		double sum = 0;
		for (LetterData.Media medium : data.mediaVector) {
			sum += medium.price;
		}
		return sum;
	}

	/**
	 * The items of the invoice from its Rechnung rows, media by title and label; null when there is
	 * no such invoice.
	 */
	static LetterData loadInvoice(int rechnNr) {
		DoRechnung doRechnung = new DoRechnung(GlobalInWui.getInstance());
		DoMedien doMedien = new DoMedien(GlobalInWui.getInstance());
		DoKata doKata = new DoKata(GlobalInWui.getInstance());
		LetterData data = null;
		// Ordered by RechPostNi, so items come back in booking order. The reader is taken from the
		// first row.
		doRechnung.select(new WhereConditionForPrepStmts(A.RECHN_NR, rechnNr), "RechPostNi");
		while (doRechnung.nextRow()) {
			if (data == null) {
				data = new LetterData();
				data.leserNi = doRechnung.getInt(A.LESER_NI);
			}
			LetterData.Media medium = new LetterData.Media();
			medium.medienNi = doRechnung.getInt(A.MEDIEN_NI);
			medium.price = doRechnung.getDouble("Preis");
			// Kept for items without a copy (medienNi 0) or whose copy no longer loads.
			medium.rakzei = R.getString("Rechnungsposten");
			if (medium.medienNi > 0 && doMedien.load(medium.medienNi)) {
				doKata.load(doMedien.getInt(A.KATALOG_NI), "RAKkurz");
				medium.rakzei = doKata.getText("RAKkurz");
				medium.label = doMedien.getText("MedienEtik").trim();
			}
			data.mediaVector.add(medium);
		}
		doRechnung.free();
		doMedien.free();
		doKata.free();
		// Stays null when no Rechnung row has this number.
		return data;
	}
}

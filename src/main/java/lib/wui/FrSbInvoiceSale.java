/*
 * Shows an invoice dialog for the sales of one reader. refreshTable lists each purchase of doLeser
 * with its short title, purchase code, date and price. appendFromTable turns a chosen row into an
 * invoice media entry. A purchase stored with price 0 is billed at the catalogue price scaled by
 * the billing percentage parameter. The sale template path is read from Parameter when the dialog
 * is built and written back after it runs.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DefaultDateCellRenderer;
import de.lorvatra.wuic.DefaultPriceCellRenderer;

import java.awt.Frame;
import java.sql.Date;

import lib.common.Parameter;
import lib.data.DoKauf;
import lib.data.LetterData;

public class FrSbInvoiceSale extends ReaderSingleInvoiceDialog {

	public FrSbInvoiceSale(Frame ownerFrame) {
		super(ownerFrame);

		// Columns 3 and 4 are the purchase date and the price, in the order getColumnHeaders
		// returns. The five widths in getPreferreColumnWidth follow that same order.
		table.getColumnModel().getColumn(3).setCellRenderer(new DefaultDateCellRenderer());
		table.getColumnModel().getColumn(4).setCellRenderer(new DefaultPriceCellRenderer());

		templateLink.setTemplatePath(Parameter.getInstance().getInvoiceTemplatePathSale());
		
		creationEnding();
	}

	protected int[] getPreferreColumnWidth() {
		return new int[] { 40, 250, 80, 70, 70 };
	}

	protected String[] getColumnHeaders() {
		return new String[] { getAppResStr("Verw."), getAppResStr("Titel"), getAppResStr("Kauf-Code"),
				getAppResStr("Ausgabe"), getAppResStr("Preis") };
	}

	protected void refreshTable() {
		// doKauf is created on first use. Clearing the model first keeps repeated refreshes from
		// stacking duplicate rows.
		if (doKauf == null) doKauf = new DoKauf();

		tableModel.removeAll();
		
		synchronized (doKauf) {

			// The query cursor on doKauf is shared, so it is walked and closed while holding its
			// lock.
			doKauf.select("*", "LeserNi = " + doLeser.getIdentifyValueInt());

			while (doKauf.nextRow()) {
				doKata.load(doKauf.getInt("KatalogNi"), "RAKkurz, KaufCode, NormPreis");
				Date kaufDatum = doKauf.getDate("KaufDatum");
				
				double preis = doKauf.getDouble("Preis");
				// no stored price: derive it from the catalogue price and the billing percentage
				if (preis == 0) {
					// Math.round works in hundredths and the division by 100.0 keeps two decimals.
					// For example, NormPreis 9.99 at 75 percent gives 749.25, which rounds to 749
					// and becomes 7.49.
					preis = Math.round((doKata.getDouble("NormPreis") * Parameter.getInstance().getValueAsInt(Parameter.VERRECHNUNGSPREIS_PROZENT))) / 100.0;
				}

				// The row is keyed by the catalogue identifier, which appendFromTable reads back
				// to find the purchase again.
				tableModel.addIndexedRow(new Object[] { Boolean.TRUE, doKata.getText("RAKkurz"),
						doKata.getText("KaufCode").trim(), kaufDatum, preis }, doKata.getIdentifier());
			}

			doKauf.closeQuery();
		}
	}

	protected void appendFromTable(LetterData.Media media, int row) {
		int katOid = tableModel.getIdentifier(row).getIntIdentifier();
		// Reloads the purchase by reader and catalogue number, then the full catalogue record, and
		// applies the same zero-price fallback as refreshTable.
		doKauf.load(doLeser.getIdentifyValueInt(), katOid);
		doKata.load(katOid);
		
		media.katalogNi = doKata.getIdentifyValueInt();
		media.catalogPrice = doKata.getDouble("NormPreis");
		media.originalPrice = doKata.getDouble("NormPreis");
		
		media.price = doKauf.getDouble("Preis");
		if (media.price == 0) {
			media.price = Math.round((media.originalPrice * Parameter.getInstance().getValueAsInt(Parameter.VERRECHNUNGSPREIS_PROZENT))) / 100.0;
		}
	}
	
	protected void loadRegarded(Identifier iD) {
		doKata.load(iD);
	}

	protected void afterExecution() {
		// Stores the template path chosen in this dialog for the next sale invoice.
		Parameter.getInstance().setInvoiceTemplatePathSale(templateLink.getTemplatePath());		
	}	
	

}

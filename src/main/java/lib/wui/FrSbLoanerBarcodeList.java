package lib.wui;

import de.lorvatra.print.BarcodeDrawer;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

import lib.common.R;
import lib.data.DoAuslGru;

/**
 * Lists for lending without cards: per loan group a page (or more) with its name and its readers,
 * each with the card number as barcode.
 */
public class FrSbLoanerBarcodeList extends ParameterDialog {
	DataObjectChoice auslGru;

	public FrSbLoanerBarcodeList(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Leserlisten_mit_Barcode"));
		setImageIcon("Print16.gif");
		newPanel();
		auslGru = new DataObjectChoice(getAppResStr("alle"), new DoAuslGru(), "AuslGruBz");
		currentAttributeList.append(getAppResStr("Ausleihgruppe"), auslGru);
		creationEnding();
	}

	/** The lists of the loan group, of every loan group for 0: a row a reader. */
	static SheetPrinting getSheet(int auslGruNi) {
		SheetPrinting sheet = SheetPrinting.list();
		// Starts as null so the first reader always opens a heading, since getReaders never gives
		// null for the group.
		String group = null;
		for (String[] reader : FrSbIdCardPrint.getReaders(auslGruNi)) {
			if (!reader[2].equals(group)) {
				group = reader[2];
				// Copied to a local that does not change, because group itself changes and cannot
				// go into the lambda.
				String heading = group;
				// Each loan group begins on a new page. This relies on getReaders ordering by
				// group.
				sheet.fillPage(null);
				sheet.add(drawer -> drawer.drawString(R.getString("Ausleihgruppe") + " " + heading, 0, 8, 12, true));
			}
			sheet.add(drawer -> {
				drawer.drawBarcode(reader[0], BarcodeDrawer.CODE39, 0, 1);
				drawer.drawString(reader[1], 80, 7, 10);
			});
		}
		return sheet;
	}

	protected void act() {
		getSheet(auslGru.getSelectedIdentifier().getIntIdentifier()).print(getClass(), R.getString("Leserlisten_mit_Barcode"));
	}
}

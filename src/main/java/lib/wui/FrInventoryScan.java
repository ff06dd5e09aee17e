package lib.wui;

import de.lorvatra.dataobj.Identifier;

import java.awt.Dimension;
import java.awt.Frame;

import lib.common.Global;
import lib.common.R;

/**
 * Inventory by scan: each barcode typed or scanned notes today as the medium's inventory date
 * (Medien.InventDat); an unknown barcode is refused. The outcomes are listed newest first.
 */
public final class FrInventoryScan extends FrMedienBuchung
{
	/**
	 * Successful bookings since the frame was made; refused barcodes are not counted.
	 */
	private int inventoried;

	public static void openMainInstance(Frame owner)
	{
		getOrCreateMainInstance(FrInventoryScan.class, owner).open();
	}

	private FrInventoryScan()
	{
		super(null, new String[]{
				R.getString("Medien-Barcode"),
				R.getString("Titel")});
		setTitle(R.getString("Inventur_per_Scan"));
		setPreferredColumnWidth(new int[]{35, 200});
		selectTable.setPreferredScrollableViewportSize(new Dimension(400, 120));
		newPanel();
		medienEtik = createTextField(R.getString("Medien-Barcode"), 20);
		creationEnding();
		// Rows of the outcome list cannot be edited.
		setEditable(false);
	}

	/** Books the barcode as inventoried today, or refuses it when no medium has it. */
	protected void book()
	{
		// An empty field is refused before any lookup; focus goes back to it and the message
		// stays.
		if ( medienEtik.getText().equals("") )
		{
			medienEtik.requestFocusInWindow();
			setMessageToKeep(R.getString("Medien-Barcode_muss_eingegeben_werden"));
			return;
		}

		if ( !doMedienforSaving.loadByBarcode(medienEtik.getText()) )
		{
			// A miss also gets a row, with the typed text and identifier -1, so refused barcodes
			// stay visible in the list.
			selectTableModel.addIndexedRowInFirstLine(new Object[]{medienEtik.getText(), R.getString("nicht_gefunden")}, new Identifier(-1), maxRows);
			setMessageToKeep(R.getString("nicht_gefunden"));
			selectTable.ensureIndexIsVisible(0);
			repaintSelectTable();
			// The text is selected rather than cleared, so the next scan replaces it.
			medienEtik.selectAll();
			Global.getInstance().playBadNbr();
			return;
		}

		doMedienforSaving.setInventoryToday();
		// The row is added only after setInventoryToday has run for the loaded medium.
		selectTableModel.addIndexedRowInFirstLine(new Object[]{doMedienforSaving.getText("MedienEtik"), doMedienforSaving.getTitle()},
				doMedienforSaving.getIdentifier(), maxRows);
		selectTable.ensureIndexIsVisible(0);
		repaintSelectTable();
		medienEtik.setText("");
		Global.getInstance().playGoodNbr();
		// For example, the third success in this frame shows 3.
		setMessageToKeep(++inventoried + " " + R.getString("Medien_inventarisiert"));
	}
}

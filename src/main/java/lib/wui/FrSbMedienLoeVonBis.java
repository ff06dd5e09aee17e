/*
 * Deletes the media whose barcodes fall between two bounds. It first collects the matching media
 * numbers, then deletes each one that may be deleted, removing a catalogue entry once it has no
 * copies left when the box is ticked. It ends by reporting how many were deleted and how many were
 * not.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.MustCheckBox;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import lib.data.A;
import lib.data.DoKata;
import lib.data.DoMedien;

/**
 * Deletes the media whose barcodes lie from one barcode to another, each as FrMedienLoeschung
 * deletes one: lent media stay, the title goes with its last copy if asked. Numeric barcodes are
 * compared as numbers, others as texts.
 */
public final class FrSbMedienLoeVonBis extends ParameterDialog {
	private final MustTextField from;
	private final MustTextField to;
	/**
	 * Ticked by default in the constructor, so orphaned titles are removed unless the user clears
	 * the box.
	 */
	private final MustCheckBox auchKata = new MustCheckBox(getAppResStr("Katalogdaten_ebenfalls_loeschen"));

	public FrSbMedienLoeVonBis(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Medien_von_bis_loeschen"));
		newPanel();
		from = createTextField(getAppResStr("Medien-Barcode") + " " + getAppResStr("von"), 20);
		to = createTextField(getAppResStr("bis"), 20);
		auchKata.setSelected(true);
		append(auchKata);
		creationEnding();
	}

	/**
	 * The bounds are inclusive. When both bounds are all digits, only all-digit barcodes can
	 * match, and they are compared as BigInteger, so long numbers do not overflow. For example,
	 * with 100 to 250, "1000" is out of range, while a plain text comparison would have let it in.
	 */
	private boolean isInRange(String barcode) {
		String low = from.getText().trim();
		String high = to.getText().trim();
		if (low.matches("\\d+") && high.matches("\\d+")) {
			return barcode.matches("\\d+") && new BigInteger(barcode).compareTo(new BigInteger(low)) >= 0
					&& new BigInteger(barcode).compareTo(new BigInteger(high)) <= 0;
		}
		// For other bounds the comparison is lexicographic and case-sensitive.
		return barcode.compareTo(low) >= 0 && barcode.compareTo(high) <= 0;
	}

	@Override
	protected void act() {
		// All matching numbers are gathered before any deletion, so loading and deleting through
		// doMedien does not run inside its own open select.
		DoMedien doMedien = new DoMedien();
		List<Integer> inRange = new ArrayList<>();
		doMedien.select("MedienNi, MedienEtik");
		while (doMedien.nextRow()) {
			if (isInRange(doMedien.getText("MedienEtik").trim())) {
				inRange.add(doMedien.getIdentifyValueInt());
			}
		}
		DoKata doKata = new DoKata();
		int deleted = 0;
		for (int medienNi : inRange) {
			// Media that may not be deleted, or that no longer load, are skipped silently.
			if (!doMedien.isDeletionAllowed(new Identifier(medienNi)) || !doMedien.load(medienNi)) {
				continue;
			}
			// The catalogue number is read before delete, while the row is still loaded.
			int catalogNi = doMedien.getInt("KatalogNi");
			if (doMedien.delete()) {
				deleted++;
			}
			// The title is removed only when no medium with that catalogue number is left.
			if (auchKata.isSelected() && doMedien.getNbrOfFittingItems(new WhereConditionForPrepStmts(A.KATALOG_NI, catalogNi)) == 0) {
				doKata.delete(new Identifier(catalogNi));
			}
		}
		doMedien.free();
		doKata.free();
		// Every medium in range that was not deleted is counted under the text about loans
		// preventing deletion.
		if (ownerFrame instanceof MessageReceiver) {
			((MessageReceiver) ownerFrame).receive(deleted + " " + getAppResStr("Medien_geloescht") + ", "
					+ (inRange.size() - deleted) + " " + getAppResStr("Ausleihen_verhindern_die_Loeschung"));
		}
	}
}

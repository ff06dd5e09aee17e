package lib.common;

import de.lorvatra.middle.AliveConfirmer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Import of pupils from an S-Plan list saved from Excel as CSV (UTF-8 or Windows-1252): the
 * pupil number ("Schülernummer") is the card number.
 */
public class SPlanImport extends LeserImport {

	public SPlanImport(AliveConfirmer aliveConfirmer, ExtendedSessionResources esr) {
		super(esr);
		setAliveConfirmer(aliveConfirmer);
		// The pupil number also becomes the card number.
		idInBarcode = true;
	}

	@Override
	protected String[][] getSchuelerMandatory() {
		return new String[][] {{"Sch\u00fclernummer", "Nachname", "Vorname"}};
	}

	@Override
	protected void setColumnIndex(String header, int pos, ColumnPointer cp) {
		// The header is matched ignoring case; every other header is left to the base class.
		if (header.equalsIgnoreCase("Sch\u00fclernummer")) {
			cp.colId = pos;
		} else {
			super.setColumnIndex(header, pos, cp);
		}
	}

	/** @throws NoDataFoundException when the file lacks the required columns or rows */
	public void importFromTextFile(String fileName) throws NoDataFoundException {
		// UTF-8 is tried first; only if that check fails is the file read again as Windows-1252,
		// and only that second message is shown.
		String message = checkSchuelerFile(fileName, StandardCharsets.UTF_8);
		if (message != null) {
			message = checkSchuelerFile(fileName, Charset.forName("windows-1252"));
		}
		if (message != null) {
			throw new NoDataFoundException(getMessageWhatsMissing() + "\n" + message);
		}
		try {
			importSchueler(fileName);
		} catch (IOException e) {
			// Wrapped as unchecked, because the method declares only NoDataFoundException.
			throw new UncheckedIOException(e);
		}
	}
}

package lib.common;

import java.io.IOException;

/** Import of pupils, and if wanted courses, from WinSCHOOL's CSV exports, matched by ID number. */
public class WinSCHOOLImport extends LeserImport {

	public WinSCHOOLImport(ExtendedSessionResources esr) {
		super(esr);
	}

	public String checkSchuelerFile(String fileName) {
		// These one-argument checks pass no charset.
		return checkSchuelerFile(fileName, null);
	}

	public String checkKurseFile(String fileName) {
		return checkKurseFile(fileName, null);
	}

	public String checkKursZuordnungFile(String fileName) {
		return checkKursZuordnungFile(fileName, null);
	}

	/** Imports the pupils; with idInBarcode their ID becomes the card number too. */
	public void importSchueler(String fileName, boolean idInBarcode) throws IOException {
		// The setting stays on this object for later imports too.
		this.idInBarcode = idInBarcode;
		importSchueler(fileName);
	}
}

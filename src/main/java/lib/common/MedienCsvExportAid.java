package lib.common;

import de.lorvatra.middle.CsvExportAid;

import lib.data.DoMedien;

/** The media columns (barcode) of a CSV row, taken from the current row of the given data object. */
public class MedienCsvExportAid extends CsvExportAid {
	/**
	 * Headers and values loop over the same array, so the CSV columns stay aligned. A column added
	 * here gets both its resource header and its value.
	 */
	private static final String[] COLUMNS = {"MedienEtik"};
	private final ExtendedSessionResources esr;
	private final DoMedien doMedien;

	public MedienCsvExportAid(ExtendedSessionResources esr, DoMedien doMedien) {
		this.esr = esr;
		this.doMedien = doMedien;
	}

	public void addHeaders(StringBuffer buffer) {
		for (String column : COLUMNS) {
			addValue(esr.getAppResStr(column), buffer);
		}
	}

	public void addValues(StringBuffer buffer) {
		for (String column : COLUMNS) {
			// Reads whatever row doMedien is on, so the caller positions it before each call.
			addValue(doMedien.getTextNoMatterWhatTypeOfColumn(column), buffer);
		}
	}
}

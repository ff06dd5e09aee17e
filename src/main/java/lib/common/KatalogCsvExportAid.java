package lib.common;

import de.lorvatra.middle.CsvExportAid;

import lib.data.DoKata;

/** The catalogue columns (type, title, signature, ISBN) of a CSV row, taken from the current row of the given data object. */
public class KatalogCsvExportAid extends CsvExportAid {
	/**
	 * Headers and values walk this one array, so their columns keep the same order. Each name is
	 * both a resource key and a column name.
	 */
	private static final String[] COLUMNS = {"MedArtKb", "RAKkurz", "SystemId", "SignFort", "ISBN"};
	private final ExtendedSessionResources esr;
	private final DoKata doKata;

	public KatalogCsvExportAid(ExtendedSessionResources esr, DoKata doKata) {
		this.esr = esr;
		this.doKata = doKata;
	}

	public void addHeaders(StringBuffer buffer) {
		for (String column : COLUMNS) {
			addValue(esr.getAppResStr(column), buffer);
		}
	}

	public void addValues(StringBuffer buffer) {
		for (String column : COLUMNS) {
			// Reads only the current row, so the caller moves doKata onto each entry before the
			// call.
			addValue(doKata.getTextNoMatterWhatTypeOfColumn(column), buffer);
		}
	}
}

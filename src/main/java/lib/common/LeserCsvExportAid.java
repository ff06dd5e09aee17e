package lib.common;

import de.lorvatra.middle.CsvExportAid;

import lib.data.DoLeser;

/** The reader columns (card, name, year, phone, mail) of a CSV row, taken from the current row of the given data object. */
public class LeserCsvExportAid extends CsvExportAid {
	/**
	 * Headers and values walk this one array, so their columns match in order. Each name is both a
	 * resource key and a column name.
	 */
	private static final String[] COLUMNS = {"AusweisId", "Nachname", "Vorname", "AkademGrad", "Jahrgang", "FonPrivat", "emailPriv", "emailGesch", "ErBeEmail"};
	private final ExtendedSessionResources esr;
	private final DoLeser doLeser;

	public LeserCsvExportAid(ExtendedSessionResources esr, DoLeser doLeser) {
		this.esr = esr;
		this.doLeser = doLeser;
	}

	public void addHeaders(StringBuffer buffer) {
		for (String column : COLUMNS) {
			addValue(esr.getAppResStr(column), buffer);
		}
	}

	public void addValues(StringBuffer buffer) {
		for (String column : COLUMNS) {
			// Reads only the current row, so the caller moves doLeser onto each reader first.
			addValue(doLeser.getTextNoMatterWhatTypeOfColumn(column), buffer);
		}
	}
}

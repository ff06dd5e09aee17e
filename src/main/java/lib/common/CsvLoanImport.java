package lib.common;

import de.lorvatra.io.CSVImport;
import de.lorvatra.io.Logger;
import de.lorvatra.util.DateString;
import de.lorvatra.util.MustCalendar;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import lib.data.DoAusl;
import lib.data.DoLeser;
import lib.data.DoMedien;

/**
 * Import of loans from a CSV file with a header line, its columns in this order: the reader's card
 * number (AusweisId), the medium's barcode, the loan date (today when empty) and the return date
 * (by the loan rules when empty). A line whose reader or medium is unknown, whose date cannot be
 * read or whose medium is lent already is not imported but reported.
 */
public class CsvLoanImport extends CSVImport {
	private final ExtendedSessionResources esr;
	private final List<String> rejected = new ArrayList<>();
	private int importAmount;

	public CsvLoanImport(ExtendedSessionResources esr) {
		this.esr = esr;
		// The session resources also serve as the construction details of the data objects built
		// below.
		dataObjectConstructionDetails = esr;
	}

	/** Imports the file, read in the charset (UTF-8 when null). */
	public void importFromTextFile(String fileName, Charset charset) {
		importAmount = 0;
		rejected.clear();
		DoLeser doLeser = new DoLeser(dataObjectConstructionDetails);
		DoMedien doMedien = new DoMedien(dataObjectConstructionDetails);
		DoAusl doAusl = new DoAusl(dataObjectConstructionDetails);
		try {
			// All rows are read before any is booked, so a read error logged below means nothing
			// was imported.
			List<String[]> rows = readRows(fileName, charset == null ? null : charset.name());
			// Row 0 is the header and is skipped.
			for (String[] row : rows.subList(1, rows.size())) {
				if (!aliveConfirmer.isToRun()) {
					break;
				}
				// The line is rebuilt from the raw fields for the status and the report, and
				// quoting is not restored.
				String line = String.join(String.valueOf(delimiter), row);
				statusInfoPresenter.setStatusInformation(line);
				// Column 0 may hold a barcode or an acronym. Reader, medium and booking are
				// checked in that order, and the first failure gives the reason.
				String problem = !doLeser.loadByBarcodeOrAcronym(value(row, 0)) ? "Leser_nicht_gefunden"
						: !doMedien.loadByBarcode(value(row, 1)) ? "Medium_nicht_gefunden"
						: book(doAusl, doLeser.getIdentifyValueInt(), doMedien.getIdentifyValueInt(), row);
				if (problem == null) {
					importAmount++;
				} else {
					// The reason is a resource key, translated here.
					rejected.add(line + ": " + esr.getAppResStr(problem));
				}
			}
		} catch (IOException e) {
			Logger.getInstance().error(getClass(), e);
		} finally {
			doLeser.free();
			doMedien.free();
			doAusl.free();
		}
	}

	/** Books the loan with the line's dates; null, or why it was not booked. */
	private static String book(DoAusl doAusl, int leserNi, int medienNi, String[] row) {
		try {
			// An empty loan date means today. An empty return date is computed from the loan date,
			// so a backdated loan gets a backdated due date.
			Date auslDatum = value(row, 2).isEmpty() ? MustCalendar.getTodaySqlDate() : new DateString(value(row, 2)).getSqlDate();
			Date rueckgabe = value(row, 3).isEmpty() ? doAusl.getTargetDate(medienNi, leserNi, false, auslDatum) : new DateString(value(row, 3)).getSqlDate();
			doAusl.newRow();
			doAusl.setInt("MedienNi", medienNi);
			doAusl.setInt("LeserNi", leserNi);
			doAusl.setDate("AuslDatum", auslDatum);
			doAusl.setDate("Rueckgabe", rueckgabe);
			// When the insert is refused, the line is reported as not imported.
			return doAusl.insert() ? null : "nicht_importiert";
		} catch (IllegalArgumentException e) {
			// Any IllegalArgumentException raised while booking, such as an unreadable date, is
			// reported as an invalid date.
			return "Ungueltiges_Datum";
		}
	}

	private static String value(String[] row, int index) {
		// Missing trailing columns read as "", so short rows still import.
		return index < row.length ? row[index].trim() : "";
	}

	/** The number of loans the last import added. */
	public int getImportAmount() {
		return importAmount;
	}

	/** The lines the last import left out, each with the reason. */
	public List<String> getRejected() {
		// The live list is returned, and the next import clears it.
		return rejected;
	}
}

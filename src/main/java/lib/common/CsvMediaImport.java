package lib.common;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.CSVImport;
import de.lorvatra.io.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import lib.data.DoKata;
import lib.data.DoMedArt;
import lib.data.DoMedien;

/**
 * Import of media from a CSV file with a header line, its columns in this order: barcode, ISBN,
 * author, title, subtitle, volume, place, publisher, year, VerfWerk (not kept), added entries, media type,
 * signature, its two additions, extent, catchwords, series, annotation, edition, footnote, room.
 * Each row with a new barcode gives a copy (Medien); rows with the ISBN of an existing title
 * join that title, the others make a new one (Katalog).
 */
public class CsvMediaImport extends CSVImport {
	/**
	 * Each index is a CSV column. The null entries (barcode at 0, VerfWerk at 9) are not written,
	 * and the room at 21 lies past the array and is set on the copy.
	 */
	private static final String[] KATALOG_COLUMNS = {null, "ISBN", "Autor", "Titel", "UntTitel", "Bandangabe", "Verlagsort",
			"Verlag", "ErschJahr", null, "NebenEintr", "MedArtKb", "SystemId", "SignFort", "SignTeil3", "Umfang",
			"Schlagwort", "Reihe", "Annotation", "Auflage", "Fussnote"};
	private int importAmount;

	public CsvMediaImport(ExtendedSessionResources esr) {
		dataObjectConstructionDetails = esr;
	}

	/** Imports the file, read in the charset (UTF-8 when null). */
	public void importFromTextFile(String fileName, Charset charset) {
		importAmount = 0;
		DoKata doKata = new DoKata(dataObjectConstructionDetails);
		DoMedien doMedien = new DoMedien(dataObjectConstructionDetails);
		try {
			List<String[]> rows = readRows(fileName, charset == null ? null : charset.name());
			// Row 0 is the header and is skipped.
			for (String[] row : rows.subList(1, rows.size())) {
				if (!aliveConfirmer.isToRun()) {
					break;
				}
				String barcode = value(row, 0);
				// Rows with no barcode or with a barcode already known are skipped silently and
				// not counted.
				if (barcode.isEmpty() || doMedien.loadByBarcode(barcode)) {
					continue;
				}
				statusInfoPresenter.setStatusInformation(barcode + " " + value(row, 3));
				// A copy joins the first title with the same ISBN. An empty ISBN always makes a
				// new title.
				if (value(row, 1).isEmpty() || !doKata.loadFirst(new WhereConditionForPrepStmts("ISBN", value(row, 1)))) {
					doKata.newRowWithNextIdentifierAllocation();
					for (int i = 1; i < KATALOG_COLUMNS.length; i++) {
						// Only 1 to 4 digits count as a year: "1998" gives 1998, "ca. 1998" gives
						// 0.
						if (i == 8) {
							doKata.setInt("ErschJahr", value(row, i).matches("\\d{1,4}") ? Integer.parseInt(value(row, i)) : 0);
						} else if (KATALOG_COLUMNS[i] != null) {
							doKata.setText(KATALOG_COLUMNS[i], value(row, i));
						}
					}
					if (value(row, 11).isEmpty()) {
						// An empty media type gets the first standard short description.
						doKata.setText("MedArtKb", DoMedArt.StaticShortDescriptions[0]);
					}
					// Reads "Author: Title", or the title alone when there is no author.
					doKata.setText("RAKkurz", (value(row, 2).isEmpty() ? "" : value(row, 2) + ": ") + value(row, 3));
					doKata.save();
				}
				doMedien.newRowWithNextIdentifierAllocation();
				// doKata now holds either the matched title or the one just saved, so its id links
				// the copy.
				doMedien.setInt("KatalogNi", doKata.getIdentifyValueInt());
				doMedien.setText("MedienEtik", barcode);
				doMedien.setText("RaumBez", value(row, 21));
				doMedien.save();
				importAmount++;
			}
		} catch (IOException e) {
			Logger.getInstance().error(getClass(), e);
		} finally {
			doKata.free();
			doMedien.free();
		}
	}

	private static String value(String[] row, int index) {
		return index < row.length ? row[index].trim() : "";
	}

	/** The number of copies the last import added. */
	public int getImportAmount() {
		return importAmount;
	}
}

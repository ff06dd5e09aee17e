/*
 * Reads pupil records from a CSV file by mapping header names to column positions for the
 * LeserImport base class. schuelerMandatory lists the header combinations that count as valid: an
 * id column, a surname and a first-name column. Pipe, semicolon and comma are set as candidate
 * delimiters. Headers not handled here are passed to the superclass mapping.
 */
package lib.common;

public class AsvBwImport extends LeserImport {
	/*
	 * class for import of pupil data from CSV file
	 */

	public static final String[][] schuelerMandatory= {{"id", "Familienname", "Vorname"},
							   {"id", "Familienname", "Vornamen"},
							   {"id", "Nachname", "Vornamen"},
							   {"Sch\u00fcler-ID", "Familienname", "Vornamen"},
							   {"id", "Familienname", "Rufname"},
							   {"id", "Familienname", "Rufname"},
							   {"id", "Nachname", "Rufname"},
							   {"Sch\u00fcler-ID", "Familienname", "Rufname"},
							   {"Skript 1", "Familienname", "Vornamen"},
							   {"Skript 2", "Familienname", "Vornamen"},
							   {"Skript 3", "Familienname", "Vornamen"}};
	/**
	 * Returns the shared static array itself, so a caller who changes it changes it for every
	 * instance.
	 */
	protected String[][] getSchuelerMandatory() {
		return schuelerMandatory;
	}

	public AsvBwImport(ExtendedSessionResources extendedSessionResources){
		super(extendedSessionResources);
		setPreferredDelimiter(new char[] {'|', ';', ','});
	}

	/**
	 * Header names match without regard to case, and a later header for the same field replaces an
	 * earlier position. A "Skript" column is taken as the id only while colId is still 0, so a
	 * later "id" wins: "Skript 1|id" gives colId 1.
	 */
	protected void setColumnIndex(String cel, int pos, ColumnPointer colPointer) {
		if (cel.equalsIgnoreCase("Sch\u00fcler-ID")) {
			colPointer.colId = pos;
		}
		else if (cel.equalsIgnoreCase("id")) {
			colPointer.colId = pos;
		}
		else if (cel.equalsIgnoreCase("Skript 1") && colPointer.colId == 0) {
			colPointer.colId = pos;
		}
		else if (cel.equalsIgnoreCase("Skript 2") && colPointer.colId == 0) {
			colPointer.colId = pos;
		}
		else if (cel.equalsIgnoreCase("Skript 3") && colPointer.colId == 0) {
			colPointer.colId = pos;
		}
		else if (cel.equalsIgnoreCase("Familienname")) {
			colPointer.colNachname = pos;
		}
		else if (cel.equalsIgnoreCase("Vorname")) {
			colPointer.colVorname = pos;
		}
		else if (cel.equalsIgnoreCase("Vornamen")) {
			colPointer.colVorname = pos;
		}
		else if (cel.equalsIgnoreCase("1. FS")) {
			colPointer.colFremdsprache1 = pos;
		}
		else if (cel.equalsIgnoreCase("2. FS")) {
			colPointer.colFremdsprache2 = pos;
		}
		else if (cel.equalsIgnoreCase("3. FS")) {
			colPointer.colFremdsprache3 = pos;
		}
		else if (cel.equalsIgnoreCase("4. FS")) {
			colPointer.colFremdsprache4 = pos;
		}
		else if (cel.equalsIgnoreCase("Rel/Eth")) {
			colPointer.colReligion = pos;
		}
		else if (cel.equalsIgnoreCase("Buchwahlverfahren")) {
			colPointer.colSperrung = pos;
		}
		else {
			// Names such as Nachname or Rufname, which appear in the mandatory sets but are not
			// matched here, are resolved by the superclass.
			super.setColumnIndex(cel, pos, colPointer);
		}
	}
}

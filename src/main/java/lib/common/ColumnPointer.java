package lib.common;

/**
 * Where each reader field sits in an import file's rows: 1-based column positions, 0 meaning the
 * file has no such column.
 */
public class ColumnPointer {
	/**
	 * All positions start at 0, so a field that is never set counts as a column the file lacks.
	 */
	public int colId, colNachname, colVorname, colKlasse, colJahrgang, colGeburtsdatum, colGesc,
			colErBeNanam, colErBeVornam, colErBeSex, colStrasse, colPLZ, colOrt, colOrtsteil,
			colFremdsprache1, colFremdsprache2, colFremdsprache3, colFremdsprache4,
			colReligion, colSperrung, colBuchsatz, colFolgeklasse;
	/** positions of course columns, null when there are none */
	public int[] columnsKurse;
}

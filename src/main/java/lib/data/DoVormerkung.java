/*
 * Describes the Vormerkung table to the numbering base class, so an insert with VormerkungNi 0
 * gets the next IdManager number. deleteAll removes every reservation of one reader and title. The
 * no-argument constructor uses the program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import java.sql.Types;

import lib.common.Global;

/**
 * Table "Vormerkung": the reservations of titles by readers.
 */
public class DoVormerkung extends NumberedDataObject {

	public static final String TABLE_NAME = "Vormerkung";

	/**
	 * The reservation time has no dedicated attribute class here, so an anonymous
	 * AbstractAttribute subclass declares it with JDBC type Types.TIMESTAMP and SQL type name
	 * TIMESTAMP.
	 */
	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Vormerkung, interne Nummer", "VormerkungNi"), A.LESER_NI, A.KATALOG_NI,
			new NumericAttribute("Prioritaet", "Prioritaet"),
			new AbstractAttribute("Vormerkdatum", "VormerkDat", Types.TIMESTAMP, "TIMESTAMP", null) {} };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoVormerkung() {
		this(Global.getInstance());
	}

	public DoVormerkung(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/** Deletes the reader's reservations of the title. */
	public void deleteAll(int leserNi, int katalogNi) {
		// Each pass queries again and deletes the row just loaded; the loop ends only when no row
		// of that reader and title is left, so with none it deletes nothing.
		while (loadFirst(Sql.where(A.LESER_NI, leserNi, A.KATALOG_NI, katalogNi))) {
			delete();
		}
	}
}

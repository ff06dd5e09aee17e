package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import java.sql.Connection;

import lib.common.Global;

/**
 * Table "Mahnung": one row for each reminder sent for a loaned media item.
 */
public class DoMahnung extends NumberedDataObject {

	public static final String TABLE_NAME = "Mahnung";

	/**
	 * MahnungNi numbers the reminder itself. Several reminders may exist for the same reader and
	 * item.
	 */
	public static final AbstractAttribute[] attributes = { new NumericAttribute("Mahnung, interne Nummer", "MahnungNi"),
			A.LESER_NI, A.MEDIEN_NI, A.MAHNDATUM };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoMahnung() {
		this(Global.getInstance());
	}

	public DoMahnung(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public DoMahnung(Connection con) {
		super(con);
	}

	/** Deletes the reminders of the reader for the media item. */
	public void deleteReaderMedia(int medienNi, int leserNi) {
		// Loads and deletes one matching reminder at a time until none is left. Note the parameter
		// order: media item first, then reader.
		while (loadFirst(Sql.where(A.MEDIEN_NI, medienNi, A.LESER_NI, leserNi))) {
			delete();
		}
	}
}

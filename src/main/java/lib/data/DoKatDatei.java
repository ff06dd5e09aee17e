/*
 * Maps the files attached to catalogue entries. Each row holds a file number, the owning title, a
 * file name, the date of the file and its content column. The class declares only the table and
 * the columns and leaves reading and writing to the inherited data-object code.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;

import lib.common.Global;

/**
 * Table "KatDatei": files (e.g. eBooks) stored with a catalogue entry.
 */
public class DoKatDatei extends DataObject {

	public static final String TABLE_NAME = "KatDatei";

	public static final AbstractAttribute[] attributes = { A.DATEI_NI, A.KATALOG_NI, A.DATEINAME,
			new DateAttribute("Dateidatum", "DateiDat"), A.DATEIDATEN };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKatDatei() {
		this(Global.getInstance());
	}

	public DoKatDatei(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Maps the counter rows per table: each row is keyed by a table name of up to 128 characters and
 * holds the last number handed out. The class declares only these two columns and no methods of
 * its own to read or raise the counter.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.IdManager;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "IdentCnt": the counter of internal numbers per table, as IdManager uses it.
 */
public class DoIdent extends DataObject {

	public static final String TABLE_NAME = "IdentCnt";

	public static final AbstractAttribute[] attributes = { new VarcharAttribute("Tabelle", "Entity", 128),
			new NumericAttribute("Letzte vergebene Nummer", "IdentNr") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoIdent() {
		this(Global.getInstance());
	}

	public DoIdent(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

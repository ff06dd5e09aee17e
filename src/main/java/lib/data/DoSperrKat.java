/*
 * Describes the SperrKat table to the DataObject base: getTableName and getAttributes return its
 * name and three columns, and the no-argument constructor passes the program's Global instance as
 * construction details.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "SperrKat": blocking categories of titles; a positive Frist allows a special loan of that many days.
 */
public class DoSperrKat extends DataObject {

	public static final String TABLE_NAME = "SperrKat";

	/**
	 * The Frist column is the same A constant that DoNichtVf lists, so both tables hold their
	 * special loan days in one shared column definition.
	 */
	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Sperrkategorie, interne Nummer", "SperrKatNi"),
			new VarcharAttribute("Sperrkategorie", "SperrKatBz", 60), A.FRIST };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoSperrKat() {
		this(Global.getInstance());
	}

	public DoSperrKat(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

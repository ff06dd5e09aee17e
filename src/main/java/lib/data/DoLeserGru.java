/*
 * Maps the LeserGrupp table of reader groups. Each group has a name, a maximum number of loans, a
 * loan period, and opening and closing reminder texts.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import java.sql.Connection;

import lib.common.Global;

/**
 * Table "LeserGrupp": the reader groups, with their loan limit, loan period and reminder texts.
 */
public class DoLeserGru extends DataObject {

	public static final String TABLE_NAME = "LeserGrupp";

	/**
	 * The two reminder texts hold up to 2000 characters each, far longer than the 60-character
	 * group name.
	 */
	public static final AbstractAttribute[] attributes = { A.LESERGRUNI,
			new VarcharAttribute("Lesergruppe, Bezeichnung", "LeserGruBz", 60),
			new NumericAttribute("Maximale Ausleihmenge", "AusleihMax"), A.FRIST,
			new VarcharAttribute("Mahntext Anfang", "MahnTxBeg", 2000),
			new VarcharAttribute("Mahntext Ende", "MahnTxEnd", 2000) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoLeserGru() {
		this(Global.getInstance());
	}

	public DoLeserGru(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/**
	 * Builds the object on a given JDBC connection instead of the construction details.
	 */
	public DoLeserGru(Connection con) {
		super(con);
	}
}

/*
 * Maps the KataNutz table of usage-duration exceptions for a catalogue entry. Each row pairs a
 * duration with class level, branch, bilingual and religion values, and the last three share their
 * attributes with the reader table.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import java.sql.Connection;

import lib.common.Global;

/**
 * Table "KataNutz": exceptions of a title's usage years by class level, branch, bilingual branch and religion.
 */
public class DoKataNutz extends DataObject {

	public static final String TABLE_NAME = "KataNutz";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Nutzungsausnahme, interne Nummer", "KataNutzNi"), A.KATALOG_NI, A.KLASSENSTU,
			A.NUTZUNGSDAUER, A.ZWEIGID, A.BILINGUAL_ID, A.RELIGIONID };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKataNutz() {
		this(Global.getInstance());
	}

	public DoKataNutz(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/**
	 * Builds the object on a given JDBC connection instead of the construction details.
	 */
	public DoKataNutz(Connection con) {
		super(con);
	}
}

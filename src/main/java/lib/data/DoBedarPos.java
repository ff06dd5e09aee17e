/*
 * Maps the demand-plan positions, one per plan, loan group and title, each with a usage duration
 * and a flag that a purchase was noted. The plan key column is shared with DoBedarfPl through its
 * public constant, and load finds a position by all three keys at once.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.BooleanAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import java.sql.Connection;

import lib.common.Global;

/**
 * Table "BedarPos": the usage years and buying decision of a title for a loan group in a demand plan.
 */
public class DoBedarPos extends NumberedDataObject {

	public static final String TABLE_NAME = "BedarPos";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Bedarfsposition, interne Nummer", "BedarPosNi"), DoBedarfPl.BEDARF_PL_NI, A.AUSLGRUNI,
			A.KATALOG_NI, A.NUTZUNGSDAUER, new BooleanAttribute("Kauf vermerkt", "KaufVerm") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoBedarPos() {
		this(Global.getInstance());
	}

	public DoBedarPos(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public DoBedarPos(Connection con) {
		super(con);
	}

	/**
	 * Returns false when no position exists yet for this plan, group and title.
	 */
	public boolean load(int bedarfPlNi, int auslGruNi, int katalogNi) {
		return loadFirst(Sql.where(DoBedarfPl.BEDARF_PL_NI, bedarfPlNi, A.AUSLGRUNI, auslGruNi, A.KATALOG_NI, katalogNi));
	}
}

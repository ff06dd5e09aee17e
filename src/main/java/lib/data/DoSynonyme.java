/*
 * Describes the Synonyme table to the DataObject base as a fixed name and three columns, an
 * internal number, a term and one synonym for it; the no-argument constructor takes its
 * construction details from the program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Synonyme": words searched for together with their synonyms.
 */
public class DoSynonyme extends DataObject {

	public static final String TABLE_NAME = "Synonyme";

	/**
	 * Each row holds a single pair, so a term with several synonyms takes one row per synonym.
	 */
	public static final AbstractAttribute[] attributes = { new NumericAttribute("Synonym, interne Nummer", "SynonymeNi"),
			new VarcharAttribute("Begriff", "Begriff", 254), new VarcharAttribute("Synonym", "Synonym", 254) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoSynonyme() {
		this(Global.getInstance());
	}

	public DoSynonyme(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "KlarSyst": the classification in plain text, a code with its meaning.
 */
public class DoKlarSyst extends DataObject {

	public static final String TABLE_NAME = "KlarSyst";

	/**
	 * The code allows up to 20 characters and the meaning up to 254.
	 */
	public static final AbstractAttribute[] attributes = { A.KLARSYST_NI,
			new VarcharAttribute("Klartext-Systematik, Kurzbezeichnung", "KlarSystKb", 20),
			new VarcharAttribute("Klartext-Systematik", "KlarSystBz", 254) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoKlarSyst() {
		this(Global.getInstance());
	}

	public DoKlarSyst(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/** code and meaning of the classification entry, "" when there is none */
	public String getAll(int klarSystNi) {
		// Trimming drops the separating space when one part is empty, so code "A1" with an empty
		// meaning gives "A1", not "A1 ".
		return load(klarSystNi) ? (getText("KlarSystKb") + " " + getText("KlarSystBz")).trim() : "";
	}
}

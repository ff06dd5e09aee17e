/*
 * Maps the LegrMedart table of media types blocked per reader group, and answers whether one group
 * and type pair is blocked without loading a row.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "LegrMedart": the media types blocked for a reader group.
 */
public class DoLegrMedart extends DataObject {

	public static final String TABLE_NAME = "LegrMedart";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Gesperrte Medienart, interne Nummer", "LegrMedartNi"), A.LESERGRUNI, A.MEDART_KB };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoLegrMedart() {
		this(Global.getInstance());
	}

	public DoLegrMedart(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/** whether the media type is blocked for the reader group */
	public boolean isLinked(int leserGruNi, String medArtKb) {
		// Counts the rows matching both the group number and the media-type code. Any count above
		// zero means blocked, so duplicate rows give the same answer as a single one.
		return count(A.LESERGRUNI.getFieldName(), Sql.where(A.LESERGRUNI, leserGruNi, A.MEDART_KB, medArtKb)) > 0;
	}
}

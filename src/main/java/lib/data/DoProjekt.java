/*
 * Describes the Projekt table to the DataObject base as a fixed name and two columns, an internal
 * number and a label; the no-argument constructor takes its construction details from the
 * program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Projekt": the projects media are lent for.
 */
public class DoProjekt extends DataObject {

	public static final String TABLE_NAME = "Projekt";

	/**
	 * The class extends DataObject directly and not NumberedDataObject, so its insert does not
	 * draw ProjektNi from IdManager when the number is 0.
	 */
	public static final AbstractAttribute[] attributes = { new NumericAttribute("Projekt, interne Nummer", "ProjektNi"),
			new VarcharAttribute("Projekt", "ProjektBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoProjekt() {
		this(Global.getInstance());
	}

	public DoProjekt(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

package lib.data;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.IdManager;

import java.sql.Connection;

/**
 * A data object whose rows are keyed by an internal number: a new row inserted without one gets
 * the next number of the table's counter.
 */
public abstract class NumberedDataObject extends DataObject {

	public NumberedDataObject(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public NumberedDataObject(Connection con) {
		super(con);
	}

	public boolean insert() {
		// Only a row without a number draws one from IdManager. A row inserted with a preset
		// number keeps that number.
		if (getIdentifyValueInt() == 0) {
			setInt(getUniqueKeyName(), IdManager.getNextId(this));
		}
		return super.insert();
	}
}

/*
 * Maps the MedienAbg table of items taken out of stock. After a successful delete, DoMedien.delete
 * inserts the item number, catalogue number, barcode and today's date here, and that insert leaves
 * out the reason column.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;

import lib.common.Global;

/**
 * Table "MedienAbg": media items taken out of stock, with the reason.
 */
public class DoMedienAbg extends DataObject {

	public static final String TABLE_NAME = "MedienAbg";

	public static final AbstractAttribute[] attributes = { A.MEDIEN_NI, A.KATALOG_NI, A.MEDIENETIK, A.MED_ABG_GRND_NI,
			new DateAttribute("Abgangsdatum", "AbgDatum") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoMedienAbg() {
		this(Global.getInstance());
	}

	public DoMedienAbg(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

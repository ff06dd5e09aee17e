/*
 * Maps the damage records. Each row ties a damage text of up to 254 characters and the day the
 * damage was noticed to a media item and a reader, plus an entry date. Only the table name and the
 * column list are defined here; loading and saving are inherited from DataObject.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Beschaed": the damages recorded for media items.
 */
public class DoBeschaed extends DataObject {

	public static final String TABLE_NAME = "Beschaed";

	public static final AbstractAttribute[] attributes = { A.BESCHAED_NI, A.MEDIEN_NI, A.LESER_NI,
			new VarcharAttribute("Beschaedigung", "BeschaedBz", 254), new DateAttribute("Erkennungsdatum", "ErkennDat"),
			A.ERFASS_DAT };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoBeschaed() {
		this(Global.getInstance());
	}

	public DoBeschaed(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

/*
 * Maps the MedAbgGrnd lookup table of reasons for taking media items out of stock. MedienAbg rows
 * carry the same MED_ABG_GRND_NI attribute, and each reason text holds up to 60 characters.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "MedAbgGrnd": the reasons why media items leave the stock.
 */
public class DoMedAbgGrnd extends DataObject {

	public static final String TABLE_NAME = "MedAbgGrnd";

	public static final AbstractAttribute[] attributes = { A.MED_ABG_GRND_NI,
			new VarcharAttribute("Abgangsgrund", "MedAbgGrBz", 60) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoMedAbgGrnd() {
		this(Global.getInstance());
	}

	public DoMedAbgGrnd(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

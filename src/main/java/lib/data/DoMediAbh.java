/*
 * Maps the MediAbh table that links media items. Each numbered row pairs an item number in
 * MedienNi with the number of a dependent item in AbhMedienNi, so an item with several dependents
 * takes several rows.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;

import lib.common.Global;

/**
 * Table "MediAbh": media items that belong to another item (e.g. a CD to its book).
 */
public class DoMediAbh extends DataObject {

	public static final String TABLE_NAME = "MediAbh";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Medienabhaengigkeit, interne Nummer", "MediAbhNi"), A.MEDIEN_NI,
			new NumericAttribute("Abhaengiges Medium, interne Nummer", "AbhMedienNi") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoMediAbh() {
		this(Global.getInstance());
	}

	public DoMediAbh(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}
}

package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import java.sql.Connection;

import lib.common.Global;

/**
 * Table "MedArt": the media types (key MedArtKb) with their loan periods.
 */
public class DoMedArt extends DataObject {

	public static final String TABLE_NAME = "MedArt";

	/**
	 * The codes of the media types the program treats specially, by fixed position: 0 book, 2 CD,
	 * 5 article, 6 eBook, 9 game, 11 DVD, 12 Blu-ray.
	 */
	public static final String[] StaticShortDescriptions = { "B", "HB", "CD", "KAS", "ZS", "AUF", "EB", "NOT", "KAR", "SP", "VID", "DVD",
			"BD" };

	public static final AbstractAttribute[] attributes = { A.MEDART_KB,
			new VarcharAttribute("Medienart, Bezeichnung", "MedArtBz", 60), A.FRIST,
			new NumericAttribute("Verlaengerungsfrist in Tagen", "FristVerl") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoMedArt() {
		this(Global.getInstance());
	}

	public DoMedArt(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public DoMedArt(Connection con) {
		super(con);
	}

	/** Every media type but the eBook is a physical item. */
	public static boolean isPhysical(String medArtKb) {
		// Compares with equals on the constant, so a null code counts as physical.
		return !StaticShortDescriptions[6].equals(medArtKb);
	}
}

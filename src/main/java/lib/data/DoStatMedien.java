/*
 * Describes the StatMedien table to the numbering base class: getTableName and getAttributes
 * return its name and twelve columns, and the inherited insert fills StatMedienNi from IdManager
 * when it is 0. Construction takes the program's Global instance, given details or a JDBC
 * Connection.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.BooleanAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.VarcharAttribute;

import java.sql.Connection;
import java.sql.Types;

import lib.common.Global;

/**
 * Table "StatMedien": one statistics row per loan or prolongation.
 */
public class DoStatMedien extends NumberedDataObject {

	public static final String TABLE_NAME = "StatMedien";

	/**
	 * The loan time has no dedicated attribute class here, so an anonymous AbstractAttribute
	 * subclass declares it with JDBC type Types.TIME and SQL type name TIME; the date and the
	 * prolongation flag use the Date and Boolean attribute classes.
	 */
	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Statistik, interne Nummer", "StatMedienNi"), A.MEDIEN_NI, A.MEDART_KB, A.SYSTEMID,
			new VarcharAttribute("Statistikgruppe", "StatGruppe", 20), A.LESER_NI, A.LESERGRUNI, A.PLZ, A.AUSLGRUNI,
			new DateAttribute("Ausleihdatum", "AuslDatum"),
			new AbstractAttribute("Ausleihzeit", "AuslZeit", Types.TIME, "TIME", null) {},
			new BooleanAttribute("Verlaengerung", "Verlaeng") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoStatMedien() {
		this(Global.getInstance());
	}

	public DoStatMedien(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/**
	 * Passes the Connection straight to the NumberedDataObject constructor instead of the Global
	 * construction details; DoSpecialDay offers the same constructor.
	 */
	public DoStatMedien(Connection con) {
		super(con);
	}
}

/*
 * Maps the loan history table for the data-object layer. getTableName and getAttributes hand the
 * table name and the column list to the inherited load and save code. setReturnDateToday stamps
 * the return day on the current row.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.NumericAttribute;

import java.sql.Connection;
import java.sql.Date;

import lib.common.Global;

/**
 * Table "AuslHist": the finished loans, a copy of each loan row with the day of its return.
 */
public class DoAuslHist extends NumberedDataObject {

	public static final String TABLE_NAME = "AuslHist";

	/**
	 * AuslHistNi, AuslDatum, Rueckgabe, AnzVerl and RueckDatum are declared here; the other
	 * columns reuse attribute constants defined elsewhere.
	 */
	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Ausleihhistorie, interne Nummer", "AuslHistNi"), A.MEDIEN_NI, A.LESER_NI,
			new DateAttribute("Ausleihdatum", "AuslDatum"), new DateAttribute("Faelligkeitsdatum", "Rueckgabe"),
			new NumericAttribute("Anzahl Verlaengerung", "AnzVerl"),
			new DateAttribute("Datum der Ruecknahme", "RueckDatum"), A.ERFASS_ANW };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoAuslHist() {
		this(Global.getInstance());
	}

	public DoAuslHist(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public DoAuslHist(Connection con) {
		super(con);
	}

	/**
	 * The day comes from the system clock at the moment of the call. No save follows here, unlike
	 * DoAuslK.book, which saves after its setters.
	 */
	public void setReturnDateToday() {
		setDate("RueckDatum", new Date(System.currentTimeMillis()));
	}
}

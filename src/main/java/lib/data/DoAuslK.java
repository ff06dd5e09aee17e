/*
 * Maps the table of loans by loan code and offers two operations: looking up a reader's loan of a
 * title, and booking a new one. book starts a fresh row with the next allocated identifier, fills
 * title, reader and both dates, and then saves.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.NumericAttribute;

import java.sql.Date;

import lib.common.Global;

/**
 * Table "AuslK": loans of titles by their loan code (LeihCode), without a media item.
 */
public class DoAuslK extends DataObject {

	public static final String TABLE_NAME = "AuslK";

	public static final AbstractAttribute[] attributes = {
			new NumericAttribute("Ausleihe per Leihcode, interne Nummer", "AuslKNi"), A.LESER_NI, A.KATALOG_NI,
			new DateAttribute("Ausleihdatum", "AuslDatum"), new DateAttribute("Rueckgabedatum", "Rueckgabe") };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoAuslK() {
		this(Global.getInstance());
	}

	public DoAuslK(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/**
	 * Reader and title must both match; returns false when the reader holds no loan of that title.
	 */
	public boolean load(int leserNi, int katalogNi) {
		return loadFirst(Sql.where(A.LESER_NI, leserNi, A.KATALOG_NI, katalogNi));
	}

	/** Lends the title to the reader from today until the return date. */
	public void book(int katalogNi, int leserNi, Date rueckgabe) {
		// The new row and its identifier come first, so the setters below fill that row before
		// save writes it.
		newRowWithNextIdentifierAllocation();
		setInt(A.KATALOG_NI, katalogNi);
		setInt(A.LESER_NI, leserNi);
		// AuslDatum is today by the system clock, while the return date is stored as the caller
		// passes it.
		setDate("AuslDatum", new Date(System.currentTimeMillis()));
		setDate("Rueckgabe", rueckgabe);
		save();
	}
}

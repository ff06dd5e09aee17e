package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.util.MustCalendar;

import java.sql.Timestamp;
import java.sql.Types;

import lib.common.Global;

/**
 * Table "Anwesend": the check-ins of readers; a stay without EndeAnwd is still open.
 */
public class DoAnwesend extends DataObject {

	public static final String TABLE_NAME = "Anwesend";

	public static final AbstractAttribute[] attributes = { A.ANWESEND_NI, A.LESER_NI,
			new AbstractAttribute("Beginn der Anwesenheit", "BeginnAnwd", Types.TIMESTAMP, "TIMESTAMP", null) {},
			new AbstractAttribute("Ende der Anwesenheit", "EndeAnwd", Types.TIMESTAMP, "TIMESTAMP", null) {} };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoAnwesend() {
		this(Global.getInstance());
	}

	public DoAnwesend(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/** Ends the stays still open from earlier days at their beginning. */
	public void closeYesterday() {
		// Only open stays begun before today are closed, so today's open check-ins stay open.
		// Setting EndeAnwd to BeginnAnwd gives them zero length.
		Sql.update(getConnection(), "update Anwesend set EndeAnwd = BeginnAnwd where EndeAnwd is null and BeginnAnwd < ?",
				new Timestamp(MustCalendar.getTodaySqlDate().getTime()));
	}

	/** Deletes the stays begun more than the given days ago; 0 keeps all. */
	public void deleteOld(int days) {
		if (days > 0) {
			// The cutoff is today minus days × 86,400,000 ms, so 30 days is 2,592,000,000 ms. The
			// long literal keeps the product from overflowing int.
			Sql.update(getConnection(), "delete from Anwesend where BeginnAnwd < ?",
					new Timestamp(MustCalendar.getTodaySqlDate().getTime() - days * 86400000L));
		}
	}

	/** Ends the stay now. */
	public void checkOutThis(Identifier identifier) {
		// When the row can't be loaded, nothing is changed.
		if (load(identifier)) {
			setTimestamp("EndeAnwd", new Timestamp(System.currentTimeMillis()));
			save();
		}
	}
}

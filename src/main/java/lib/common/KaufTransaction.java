package lib.common;

import java.sql.Date;

import lib.data.DoKauf;

/**
 * Books the sale of a title to a reader as a row of table Kauf dated today; its price stays 0,
 * which the sale invoice reads as "derive from the catalogue's standard price".
 */
public class KaufTransaction {
	/**
	 * One shared instance. book is synchronized on it, so concurrent bookings run one after
	 * another.
	 */
	private static KaufTransaction instance;

	public static synchronized KaufTransaction getInstance() {
		if (instance == null) {
			instance = new KaufTransaction();
		}
		return instance;
	}

	public synchronized void book(int leserNi, int katalogNi) {
		DoKauf doKauf = new DoKauf();
		doKauf.newRowWithNextIdentifierAllocation();
		doKauf.setInt("LeserNi", leserNi);
		doKauf.setInt("KatalogNi", katalogNi);
		// Only reader, title and date are set, the date being the moment of booking. The price
		// column is left unset.
		doKauf.setDate("KaufDatum", new Date(System.currentTimeMillis()));
		doKauf.save();
		doKauf.free();
	}
}

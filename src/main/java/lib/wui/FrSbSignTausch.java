package lib.wui;

import java.awt.Frame;
import java.sql.SQLException;

/**
 * Puts one classification group for another in the catalogue, in each of a title's three groups.
 */
public final class FrSbSignTausch extends FrSbTausch {

	public FrSbSignTausch(Frame owner) {
		super(owner, "Systematikgruppen-Tausch", "Systematikgruppe");
	}

	/** the number of titles changed */
	@Override
	protected int swap(String from, String to) throws SQLException {
		// Each column changes only where it equals the old group. The parameters are (old, new)
		// three times, then the old group three times for the where clause. A title matching in
		// two columns is one row.
		return update("update Katalog set SystemId = case when SystemId = ? then ? else SystemId end,"
				+ " System2Id = case when System2Id = ? then ? else System2Id end, System3Id = case when System3Id = ? then ? else System3Id end"
				+ " where SystemId = ? or System2Id = ? or System3Id = ?", from, to, from, to, from, to, from, from, from);
	}
}

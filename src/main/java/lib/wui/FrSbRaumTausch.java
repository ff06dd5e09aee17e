package lib.wui;

import java.awt.Frame;
import java.sql.SQLException;

/**
 * Moves the media of one room to another (RaumBez), as when the library moves.
 */
public final class FrSbRaumTausch extends FrSbTausch {

	public FrSbRaumTausch(Frame owner) {
		super(owner, "Raum-Tausch_(Umzug)", "Raum");
	}

	@Override
	protected int swap(String from, String to) throws SQLException {
		// Parameters follow the placeholders: the new room first, then the old one.
		return update("update Medien set RaumBez = ? where RaumBez = ?", to, from);
	}
}

/*
 * Fills in missing medium prices with one SQL update after a yes from the user. The update count,
 * or the error text on failure, is passed to the owner frame when it can receive messages.
 */
package lib.actions;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.middle.MustAction;
import de.lorvatra.wuic.StandardDialog;

import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFrame;

import lib.common.Global;
import lib.common.R;

/**
 * Gives each medium without a price (Preis) its title's normal price (Katalog.NormPreis), after a
 * confirmation; the number of media changed goes to the owner's status line.
 */
public class KaufpreisNachtrag extends MustAction {
	private final JFrame ownerFrame;

	public KaufpreisNachtrag(JFrame ownerFrame) {
		this.ownerFrame = ownerFrame;
		// Constructing the object runs the whole action at once, dialog included.
		runIndividualStuff();
	}

	protected void runIndividualStuff() {
		if (!StandardDialog.generalConfirme(ownerFrame, R.getString("Kaufpreis-Uebertrag"), new String[] {
				R.getString("Medien_ohne_Preis_erhalten_den_Normpreis_ihres_Titels"), "", R.getString("Wollen_Sie_fortfahren") })) {
			return;
		}
		String message;
		try (Statement statement = Global.getInstance().getMainConnection().createStatement()) {
			// The exists clause restricts the update to media whose title has a positive
			// NormPreis, so the subquery never writes null. executeUpdate returns the number of
			// changed rows, which starts the message.
			message = statement.executeUpdate("update Medien set Preis = (select NormPreis from Katalog where Katalog.KatalogNi = Medien.KatalogNi)"
					+ " where (Preis is null or Preis = 0) and exists (select * from Katalog where Katalog.KatalogNi = Medien.KatalogNi and NormPreis > 0)")
					+ " " + R.getString("Medien_geaendert");
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
			// On failure the owner is shown the SQL error text instead of a count.
			message = e.getMessage();
		}
		if (ownerFrame instanceof MessageReceiver) {
			((MessageReceiver) ownerFrame).receive(message);
		}
	}
}

package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import lib.common.Global;

/**
 * Swaps one value for another in the rows that hold it (Katalog › Reorganisation): the old and the
 * new value are asked, the number of rows changed goes to the owner's status line.
 */
abstract class FrSbTausch extends ParameterDialog {
	private final MustTextField oldValue;
	private final MustTextField newValue;

	/**
	 * titleKey and valueKey are resource keys; each value field is labelled with the value key
	 * followed by alt or neu.
	 */
	FrSbTausch(Frame owner, String titleKey, String valueKey) {
		super(owner);
		setTitle(getAppResStr(titleKey));
		newPanel();
		oldValue = createTextField(getAppResStr(valueKey) + " " + getAppResStr("alt"), 20);
		newValue = createTextField(getAppResStr(valueKey) + " " + getAppResStr("neu"), 20);
		creationEnding();
	}

	/** Puts to where from stands; the number of rows changed. */
	protected abstract int swap(String from, String to) throws SQLException;

	@Override
	protected void act() {
		String message;
		try {
			// Both values are trimmed, so leading and trailing blanks never reach the update; an
			// empty field is passed on as an empty string.
			message = swap(oldValue.getText().trim(), newValue.getText().trim()) + " " + getTranslation("TEXT_CHANGES");
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
			message = e.getMessage();
		}
		// The count or the error text goes only to an owner that can receive messages.
		if (ownerFrame instanceof MessageReceiver) {
			((MessageReceiver) ownerFrame).receive(message);
		}
	}

	/** Runs the update with the values as its parameters; the number of rows changed. */
	static int update(String sql, Object... values) throws SQLException {
		// Values are bound by position from 1 in the order given; the statement is closed even
		// when the update throws.
		try (PreparedStatement statement = Global.getInstance().getMainConnection().prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			return statement.executeUpdate();
		}
	}
}

package lib.wui;

import de.lorvatra.wuic.ActionFrame;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustDateField;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.Date;

import lib.common.Global;
import lib.common.Parameter;

/**
 * Sets or clears the fixed return date: while it is set, every loan is due on that day
 * (LoanDataObject) and the prolongation until a date starts with it (DlProlongUntil).
 */
public final class FrLendDate extends ActionFrame {
	private final MustDateField dateField = new MustDateField();

	private FrLendDate() {
		setTitle(getAppResStr("Fixes_Rueckgabedatum"));
		panelTop.append(getAppResStr("Rueckgabe"), dateField);
		MustButton setButton = new MustButton(getAppResStr("Setzen"));
		setButton.addActionListener(event -> {
			generalActionBeginning();
			Date date = dateField.getSqlDate();
			// A null date, from an empty or unreadable field, is refused just like one outside
			// isInRange(0, 10).
			if (date == null || !dateField.isInRange(0, 10)) {
				setMessageToKeep(getAppResStr("Datum_ausserhalb_des_zulaessigen_Bereichs"));
			} else {
				store(date);
			}
		});
		MustButton clearButton = new MustButton(getAppResStr("Aufheben"));
		clearButton.addActionListener(event -> {
			generalActionBeginning();
			store(null);
		});
		panelButtons.add(setButton);
		panelButtons.add(clearButton);
		panelButtons.add(buttonCancel);
		panelBottom.setLayout(new BorderLayout());
		panelBottom.add(panelButtons, BorderLayout.CENTER);
		panelBottom.add(statusLabel, BorderLayout.SOUTH);
		getContentPane().add(panelTop, BorderLayout.NORTH);
		getContentPane().add(panelBottom, BorderLayout.SOUTH);
		creationEnding();
	}

	/** Sets the date for this session and stores it for the next starts. */
	private void store(Date date) {
		// The session value and the stored parameter are both set, so the date holds now and after
		// the next start; null clears both.
		Global.getInstance().setSpecialLendDate(date);
		Parameter.getInstance().setSpecialLendDate(date);
		// The field then shows what was stored, and it is emptied for null.
		dateField.setDate(date);
		setMessageToKeep(date == null ? getAppResStr("Kein_fixes_Rueckgabedatum") : getAppResStr("Fixes_Rueckgabedatum") + ": " + dateField.getText());
	}

	public static void open(Frame owner) {
		FrLendDate frame = (FrLendDate) getOrCreateMainInstance(FrLendDate.class);
		// The field is filled from the session value on each open, not kept from the last use.
		frame.dateField.setDate(Global.getInstance().getSpecialLendDate());
		frame.setVisible(true);
	}
}

/*
 * Dialog with one check box per weekday, each preset from the open days Parameter holds. act reads
 * the boxes back into an array in the same order, stores it, and then has Global renew the lend
 * transaction with the UI globals.
 */
package lib.wui;

import de.lorvatra.wuic.MustCheckBox;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.Locale;

import lib.common.Global;
import lib.common.Parameter;

/**
 * Die regelmäßigen Öffnungstage: one check box per weekday, Monday to Sunday, as
 * Parameter.getRegularOpenDays() holds them.
 */
public final class FrOpnReg extends ParameterDialog {

	private final MustCheckBox[] days = new MustCheckBox[7];

	public FrOpnReg(Frame owner) {
		super(owner, Parameter.getInstance());
		setTitle(getAppResStr("Regelmaessige_Oeffnungstage"));
		boolean[] open = Parameter.getInstance().getRegularOpenDays();
		for (int i = 0; i < days.length; i++) {
			// Index i maps to DayOfWeek.of(i + 1), so 0 is Monday and 6 is Sunday, named in the
			// default locale's full form; open[i] is read for each index, so the stored array
			// needs seven entries.
			days[i] = new MustCheckBox(DayOfWeek.of(i + 1).getDisplayName(TextStyle.FULL, Locale.getDefault()));
			days[i].setSelected(open[i]);
			append(days[i]);
		}
		creationEnding();
	}

	@Override
	protected void act() {
		boolean[] open = new boolean[days.length];
		for (int i = 0; i < days.length; i++) {
			open[i] = days[i].isSelected();
		}
		Parameter.getInstance().setRegularOpenDays(open);
		// Called after setRegularOpenDays, so the stored days are already the new ones when the
		// lend transaction is renewed.
		Global.getInstance().renewLendTransaction(GlobalInWui.getInstance());
	}
}

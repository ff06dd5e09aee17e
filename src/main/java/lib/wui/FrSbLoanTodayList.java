// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

public final class FrSbLoanTodayList extends ParameterDialog {

    public FrSbLoanTodayList(Frame owner) {
        super(owner);
        creationEnding();
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

public final class FrSbStatisticByStatisticGroup extends ParameterDialog {

    public FrSbStatisticByStatisticGroup(Frame owner) {
        super(owner);
        creationEnding();
    }
}

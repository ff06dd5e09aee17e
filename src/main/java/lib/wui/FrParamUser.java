// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

public final class FrParamUser extends ParameterDialog {

    public FrParamUser(Frame owner) {
        super(owner);
        creationEnding();
    }

    public boolean isGUIchanged() {
        return false;
    }
}

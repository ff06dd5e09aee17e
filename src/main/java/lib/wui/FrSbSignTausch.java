// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

public final class FrSbSignTausch extends ParameterDialog {

    public FrSbSignTausch(Frame owner) {
        super(owner);
        creationEnding();
    }
}

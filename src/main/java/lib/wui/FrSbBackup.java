// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.util.Callback;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

public final class FrSbBackup extends ParameterDialog {

    public FrSbBackup(Frame owner) {
        super(owner);
        creationEnding();
    }

    public FrSbBackup(Frame owner, Callback afterBackup) {
        this(owner);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

public final class FrSbReturnList2 extends ParameterDialog {

    public FrSbReturnList2(Frame owner, Identifier auslGruNi) {
        super(owner);
        creationEnding();
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

import lib.common.DesktopExtendedSessionResources;

public final class FrSbMailMerge extends ParameterDialog {

    public FrSbMailMerge(Frame owner, DesktopExtendedSessionResources esr) {
        super(owner);
        creationEnding();
    }
}

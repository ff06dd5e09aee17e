// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrKataPrGm extends MustFrame {

    private FrKataPrGm() {
        creationEnding();
    }

    public static FrKataPrGm getOrCreateMainInstance(Frame owner) {
        return (FrKataPrGm) getOrCreateMainInstance(FrKataPrGm.class);
    }

    public void newInputIfVacant() {
        setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrKataPrOt extends MustFrame {

    private FrKataPrOt() {
        creationEnding();
    }

    public static FrKataPrOt getOrCreateMainInstance(Frame owner) {
        return (FrKataPrOt) getOrCreateMainInstance(FrKataPrOt.class);
    }

    public void newInputIfVacant() {
        setVisible(true);
    }
}

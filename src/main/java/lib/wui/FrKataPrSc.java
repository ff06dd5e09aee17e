// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrKataPrSc extends MustFrame {

    private FrKataPrSc() {
        creationEnding();
    }

    public static FrKataPrSc getOrCreateMainInstance(Frame owner) {
        return (FrKataPrSc) getOrCreateMainInstance(FrKataPrSc.class);
    }

    public void newInputIfVacant() {
        setVisible(true);
    }
}

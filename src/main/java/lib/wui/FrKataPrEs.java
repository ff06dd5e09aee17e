// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrKataPrEs extends MustFrame {

    private FrKataPrEs() {
        creationEnding();
    }

    public static FrKataPrEs getOrCreateMainInstance(Frame owner) {
        return (FrKataPrEs) getOrCreateMainInstance(FrKataPrEs.class);
    }

    public void newInputIfVacant() {
        setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrGruppenausleihe extends MustFrame {

    private FrGruppenausleihe() {
        creationEnding();
    }

    public static void openMainInstance(Frame owner) {
        getOrCreateMainInstance(FrGruppenausleihe.class).setVisible(true);
    }
}

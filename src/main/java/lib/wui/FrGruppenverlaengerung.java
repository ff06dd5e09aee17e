// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrGruppenverlaengerung extends MustFrame {

    private FrGruppenverlaengerung() {
        creationEnding();
    }

    public static void openMainInstance(Frame owner) {
        getOrCreateMainInstance(FrGruppenverlaengerung.class).setVisible(true);
    }
}

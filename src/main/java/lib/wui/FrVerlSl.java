// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrVerlSl extends MustFrame {

    private FrVerlSl() {
        creationEnding();
    }

    public static void open(Frame owner) {
        getOrCreateMainInstance(FrVerlSl.class).setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrRunaSl extends MustFrame {

    private FrRunaSl() {
        creationEnding();
    }

    public static void open(Frame owner) {
        getOrCreateMainInstance(FrRunaSl.class).setVisible(true);
    }
}

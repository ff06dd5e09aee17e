// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrBedarfPlSl extends MustFrame {

    private FrBedarfPlSl() {
        creationEnding();
    }

    public static void openMainInstance(Frame owner) {
        getOrCreateMainInstance(FrBedarfPlSl.class).setVisible(true);
    }
}

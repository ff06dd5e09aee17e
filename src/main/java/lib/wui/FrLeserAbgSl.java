// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrLeserAbgSl extends MustFrame {

    private FrLeserAbgSl() {
        creationEnding();
    }

    public static void openMainInstance(Frame owner) {
        getOrCreateMainInstance(FrLeserAbgSl.class).setVisible(true);
    }
}

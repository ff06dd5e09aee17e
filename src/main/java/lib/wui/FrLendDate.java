// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrLendDate extends MustFrame {

    private FrLendDate() {
        creationEnding();
    }

    public static void open(Frame owner) {
        getOrCreateMainInstance(FrLendDate.class).setVisible(true);
    }
}

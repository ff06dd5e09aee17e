// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrAccountSl extends MustFrame {

    private FrAccountSl() {
        creationEnding();
    }

    public static void open(Frame owner, boolean withoutReader) {
        getOrCreateMainInstance(FrAccountSl.class).setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrAuslSl extends MustFrame {

    private FrAuslSl() {
        creationEnding();
    }

    public static void open(Frame owner, boolean bypassDialog) {
        getOrCreateMainInstance(FrAuslSl.class).setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrInventoryScan extends MustFrame {

    private FrInventoryScan() {
        creationEnding();
    }

    public static void openMainInstance(Frame owner) {
        getOrCreateMainInstance(FrInventoryScan.class).setVisible(true);
    }
}

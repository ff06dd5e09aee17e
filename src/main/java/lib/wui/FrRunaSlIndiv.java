// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrRunaSlIndiv extends MustFrame {

    private FrRunaSlIndiv() {
        creationEnding();
    }

    public static void open(Frame owner) {
        getOrCreateMainInstance(FrRunaSlIndiv.class).setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrBeschaedSl extends MustFrame {

    private FrBeschaedSl() {
        creationEnding();
    }

    public static FrBeschaedSl getOrCreateMainInstance(Frame owner) {
        return (FrBeschaedSl) getOrCreateMainInstance(FrBeschaedSl.class);
    }

    public void open() {
        setVisible(true);
    }
}

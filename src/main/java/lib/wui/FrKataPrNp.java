// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrKataPrNp extends MustFrame {

    private FrKataPrNp() {
        creationEnding();
    }

    public static FrKataPrNp getOrCreateMainInstance(Frame owner) {
        return (FrKataPrNp) getOrCreateMainInstance(FrKataPrNp.class);
    }

    public void newInputIfVacant() {
        setVisible(true);
    }
}

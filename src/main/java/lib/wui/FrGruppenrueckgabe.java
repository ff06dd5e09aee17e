// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrGruppenrueckgabe extends MustFrame {

    private FrGruppenrueckgabe() {
        creationEnding();
    }

    public static void openMainInstance(Frame owner) {
        getOrCreateMainInstance(FrGruppenrueckgabe.class).setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrMedienAbgSl extends MustFrame {

    private FrMedienAbgSl() {
        creationEnding();
    }

    public static void openMainInstance(Frame owner) {
        getOrCreateMainInstance(FrMedienAbgSl.class).setVisible(true);
    }
}

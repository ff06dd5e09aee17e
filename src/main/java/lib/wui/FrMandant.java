// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrMandant extends MustFrame {

    private FrMandant() {
        creationEnding();
    }

    public static FrMandant getOrCreateMainInstance() {
        return (FrMandant) getOrCreateMainInstance(FrMandant.class);
    }

    public void open() {
        setVisible(true);
    }
}

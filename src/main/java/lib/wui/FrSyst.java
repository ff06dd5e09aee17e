// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrSyst extends MustFrame {

    private FrSyst() {
        creationEnding();
    }

    public static FrSyst getOrCreateMainInstance() {
        return (FrSyst) getOrCreateMainInstance(FrSyst.class);
    }

    public void open() {
        setVisible(true);
    }
}

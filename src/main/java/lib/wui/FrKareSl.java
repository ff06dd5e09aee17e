// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrKareSl extends MustFrame {

    private FrKareSl() {
        creationEnding();
    }

    public static FrKareSl getOrCreateMainInstance() {
        return (FrKareSl) getOrCreateMainInstance(FrKareSl.class);
    }

    public void open() {
        setVisible(true);
    }
}

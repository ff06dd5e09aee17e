// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrKatPending extends MustFrame {

    private FrKatPending() {
        creationEnding();
    }

    public static FrKatPending getOrCreateMainInstance() {
        return (FrKatPending) getOrCreateMainInstance(FrKatPending.class);
    }

    public void open() {
        setVisible(true);
    }
}

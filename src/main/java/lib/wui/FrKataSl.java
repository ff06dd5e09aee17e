// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrKataSl extends MustFrame {

    private FrKataSl() {
        creationEnding();
    }

    public static FrKataSl getOrCreateMainInstance() {
        return (FrKataSl) getOrCreateMainInstance(FrKataSl.class);
    }

    public void open() {
        setVisible(true);
    }
}

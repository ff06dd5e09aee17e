// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrLeserSl extends MustFrame {

    private FrLeserSl() {
        creationEnding();
    }

    public static FrLeserSl getOrCreateMainInstance() {
        return (FrLeserSl) getOrCreateMainInstance(FrLeserSl.class);
    }

    public void open() {
        setVisible(true);
    }
}

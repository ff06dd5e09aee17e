// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrSprache extends MustFrame {

    private FrSprache() {
        creationEnding();
    }

    public static FrSprache getOrCreateMainInstance() {
        return (FrSprache) getOrCreateMainInstance(FrSprache.class);
    }

    public void open() {
        setVisible(true);
    }
}

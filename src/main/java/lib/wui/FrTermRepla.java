// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrTermRepla extends MustFrame {

    private FrTermRepla() {
        creationEnding();
    }

    public static FrTermRepla getOrCreateMainInstance() {
        return (FrTermRepla) getOrCreateMainInstance(FrTermRepla.class);
    }

    public void open() {
        setVisible(true);
    }
}

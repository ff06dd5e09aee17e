// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrInterKreis extends MustFrame {

    private FrInterKreis() {
        creationEnding();
    }

    public static FrInterKreis getOrCreateMainInstance() {
        return (FrInterKreis) getOrCreateMainInstance(FrInterKreis.class);
    }

    public void open() {
        setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrProjekt extends MustFrame {

    private FrProjekt() {
        creationEnding();
    }

    public static FrProjekt getOrCreateMainInstance() {
        return (FrProjekt) getOrCreateMainInstance(FrProjekt.class);
    }

    public void open() {
        setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrKurseSl extends MustFrame {

    private FrKurseSl() {
        creationEnding();
    }

    public static FrKurseSl getOrCreateMainInstance() {
        return (FrKurseSl) getOrCreateMainInstance(FrKurseSl.class);
    }

    public void open() {
        setVisible(true);
    }
}

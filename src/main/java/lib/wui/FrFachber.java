// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrFachber extends MustFrame {

    private FrFachber() {
        creationEnding();
    }

    public static FrFachber getOrCreateMainInstance() {
        return (FrFachber) getOrCreateMainInstance(FrFachber.class);
    }

    public void open() {
        setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrSperrKat extends MustFrame {

    private FrSperrKat() {
        creationEnding();
    }

    public static FrSperrKat getOrCreateMainInstance() {
        return (FrSperrKat) getOrCreateMainInstance(FrSperrKat.class);
    }

    public void open() {
        setVisible(true);
    }
}

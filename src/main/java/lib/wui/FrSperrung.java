// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrSperrung extends MustFrame {

    private FrSperrung() {
        creationEnding();
    }

    public static FrSperrung getOrCreateMainInstance() {
        return (FrSperrung) getOrCreateMainInstance(FrSperrung.class);
    }

    public void open() {
        setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrKataPrVideo extends MustFrame {

    private FrKataPrVideo() {
        creationEnding();
    }

    public static FrKataPrVideo getOrCreateMainInstance(Frame owner) {
        return (FrKataPrVideo) getOrCreateMainInstance(FrKataPrVideo.class);
    }

    public void newInputIfVacant() {
        setVisible(true);
    }
}

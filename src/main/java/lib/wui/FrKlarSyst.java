// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrKlarSyst extends MustFrame {

    private FrKlarSyst() {
        creationEnding();
    }

    public static FrKlarSyst getOrCreateMainInstance() {
        return (FrKlarSyst) getOrCreateMainInstance(FrKlarSyst.class);
    }
}

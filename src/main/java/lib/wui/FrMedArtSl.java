// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrMedArtSl extends MustFrame {

    private FrMedArtSl() {
        creationEnding();
    }

    public static FrMedArtSl getOrCreateMainInstance() {
        return (FrMedArtSl) getOrCreateMainInstance(FrMedArtSl.class);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrFrmdSpraSl extends MustFrame {

    private FrFrmdSpraSl() {
        creationEnding();
    }

    public static FrFrmdSpraSl getOrCreateMainInstance() {
        return (FrFrmdSpraSl) getOrCreateMainInstance(FrFrmdSpraSl.class);
    }
}

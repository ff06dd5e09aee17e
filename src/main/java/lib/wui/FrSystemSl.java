// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrSystemSl extends MustFrame {

    private FrSystemSl() {
        creationEnding();
    }

    public static FrSystemSl getOrCreateMainInstance() {
        return (FrSystemSl) getOrCreateMainInstance(FrSystemSl.class);
    }
}

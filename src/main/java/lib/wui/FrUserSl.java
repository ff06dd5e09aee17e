// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrUserSl extends MustFrame {

    private FrUserSl() {
        creationEnding();
    }

    public static FrUserSl getOrCreateMainInstance() {
        return (FrUserSl) getOrCreateMainInstance(FrUserSl.class);
    }
}

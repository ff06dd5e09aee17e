// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrBilingualSl extends MustFrame {

    private FrBilingualSl() {
        creationEnding();
    }

    public static FrBilingualSl getOrCreateMainInstance() {
        return (FrBilingualSl) getOrCreateMainInstance(FrBilingualSl.class);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrZweigSl extends MustFrame {

    private FrZweigSl() {
        creationEnding();
    }

    public static FrZweigSl getOrCreateMainInstance() {
        return (FrZweigSl) getOrCreateMainInstance(FrZweigSl.class);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrNichtVf extends MustFrame {

    private FrNichtVf() {
        creationEnding();
    }

    public static FrNichtVf getOrCreateMainInstance() {
        return (FrNichtVf) getOrCreateMainInstance(FrNichtVf.class);
    }

    public void open() {
        setVisible(true);
    }
}

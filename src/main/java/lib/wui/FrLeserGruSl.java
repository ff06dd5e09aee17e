// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrLeserGruSl extends MustFrame {

    private FrLeserGruSl() {
        creationEnding();
    }

    public static FrLeserGruSl getOrCreateMainInstance() {
        return (FrLeserGruSl) getOrCreateMainInstance(FrLeserGruSl.class);
    }

    public void open() {
        setVisible(true);
    }
}

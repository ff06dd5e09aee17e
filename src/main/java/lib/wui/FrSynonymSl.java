// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrSynonymSl extends MustFrame {

    private FrSynonymSl() {
        creationEnding();
    }

    public static FrSynonymSl getOrCreateMainInstance() {
        return (FrSynonymSl) getOrCreateMainInstance(FrSynonymSl.class);
    }
}

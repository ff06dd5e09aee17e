// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrReligionSl extends MustFrame {

    private FrReligionSl() {
        creationEnding();
    }

    public static FrReligionSl getOrCreateMainInstance() {
        return (FrReligionSl) getOrCreateMainInstance(FrReligionSl.class);
    }
}

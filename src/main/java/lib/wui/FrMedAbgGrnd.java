// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrMedAbgGrnd extends MustFrame {

    private FrMedAbgGrnd() {
        creationEnding();
    }

    public static FrMedAbgGrnd getOrCreateMainInstance() {
        return (FrMedAbgGrnd) getOrCreateMainInstance(FrMedAbgGrnd.class);
    }

    public void open() {
        setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.MustFrame;

public final class FrLeserPr extends MustFrame {

    private FrLeserPr() {
        creationEnding();
    }

    public static FrLeserPr getOrCreateMainInstance() {
        return (FrLeserPr) getOrCreateMainInstance(FrLeserPr.class);
    }

    public void newInputIfVacant() {
        setVisible(true);
    }

    public void loadValues(Identifier identifier) {
        setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.MustFrame;

import java.awt.Frame;

public final class FrKataPrBk extends MustFrame {

    private FrKataPrBk() {
        creationEnding();
    }

    public static FrKataPrBk getOrCreateMainInstance(Frame owner) {
        return (FrKataPrBk) getOrCreateMainInstance(FrKataPrBk.class);
    }

    public void newInputIfVacant() {
        setVisible(true);
    }

    public void loadValues(Identifier identifier) {
        setVisible(true);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

public final class FrBeschBarcodes extends MustFrame {

    private FrBeschBarcodes() {
        creationEnding();
    }

    public static FrBeschBarcodes getOrCreateMainInstance() {
        return (FrBeschBarcodes) getOrCreateMainInstance(FrBeschBarcodes.class);
    }

    public void open() {
        setVisible(true);
    }
}

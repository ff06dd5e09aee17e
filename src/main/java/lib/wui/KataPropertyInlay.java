// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class KataPropertyInlay extends ActionInlay {

    public KataPropertyInlay(Owner owner) {
        super(owner);
    }

    public void showMedium(String barcode) {
    }
}

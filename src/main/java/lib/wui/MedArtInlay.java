// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class MedArtInlay extends ActionInlay {

    public MedArtInlay(Owner owner) {
        super(owner);
    }
}

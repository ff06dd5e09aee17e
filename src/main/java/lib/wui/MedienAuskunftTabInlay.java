// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class MedienAuskunftTabInlay extends ActionInlay {

    public MedienAuskunftTabInlay(Owner owner) {
        super(owner);
    }
}

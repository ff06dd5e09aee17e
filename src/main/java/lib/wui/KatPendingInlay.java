// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class KatPendingInlay extends ActionInlay {

    public KatPendingInlay(Owner owner) {
        super(owner);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class KareInlay extends ActionInlay {

    public KareInlay(Owner owner) {
        super(owner);
    }
}

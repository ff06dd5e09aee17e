// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class KurseInlay extends ActionInlay {

    public KurseInlay(Owner owner) {
        super(owner);
    }
}

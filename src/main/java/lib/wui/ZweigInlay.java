// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class ZweigInlay extends ActionInlay {

    public ZweigInlay(Owner owner) {
        super(owner);
    }
}

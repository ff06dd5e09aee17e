// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class SystematikInlay extends ActionInlay {

    public SystematikInlay(Owner owner) {
        super(owner);
    }
}

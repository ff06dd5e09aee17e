// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class LizenzInlay extends ActionInlay {

    public LizenzInlay(Owner owner) {
        super(owner);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class SchadCodesInlay extends ActionInlay {

    public SchadCodesInlay(Owner owner) {
        super(owner);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class LesergruppenInlay extends ActionInlay {

    public LesergruppenInlay(Owner owner) {
        super(owner);
    }
}

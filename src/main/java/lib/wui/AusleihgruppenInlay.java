// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class AusleihgruppenInlay extends ActionInlay {

    public AusleihgruppenInlay(Owner owner) {
        super(owner);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class ReligionInlay extends ActionInlay {

    public ReligionInlay(Owner owner) {
        super(owner);
    }
}

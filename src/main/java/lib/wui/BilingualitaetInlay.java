// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class BilingualitaetInlay extends ActionInlay {

    public BilingualitaetInlay(Owner owner) {
        super(owner);
    }
}

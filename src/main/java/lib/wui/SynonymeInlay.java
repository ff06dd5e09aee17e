// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class SynonymeInlay extends ActionInlay {

    public SynonymeInlay(Owner owner) {
        super(owner);
    }
}

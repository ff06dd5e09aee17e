// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.ActionInlay;

public final class KataInlay extends ActionInlay {
    private final KataPropertyInlay propertyInlay;

    public KataInlay(Owner owner) {
        super(owner);
        propertyInlay = new KataPropertyInlay(owner);
    }

    public void open(Identifier identifier) {
    }

    public KataPropertyInlay getPropertyAdministrationInlay() {
        return propertyInlay;
    }
}

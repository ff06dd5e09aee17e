// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.ActionInlay;

public final class LeserInlay extends ActionInlay {

    public LeserInlay(Owner owner) {
        super(owner);
    }

    public void open(Identifier identifier) {
    }
}

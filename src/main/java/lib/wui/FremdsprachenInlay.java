// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class FremdsprachenInlay extends ActionInlay {

    public FremdsprachenInlay(Owner owner) {
        super(owner);
    }
}

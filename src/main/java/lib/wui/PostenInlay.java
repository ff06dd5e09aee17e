// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class PostenInlay extends ActionInlay {

    public PostenInlay(Owner owner) {
        super(owner);
    }
}

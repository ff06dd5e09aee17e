// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class UserInlay extends ActionInlay {

    public UserInlay(Owner owner) {
        super(owner);
    }
}

// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

import lib.common.DesktopExtendedSessionResources;

public final class AccountTabInlay extends ActionInlay {

    public AccountTabInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner);
    }
}

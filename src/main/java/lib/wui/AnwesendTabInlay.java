// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

import lib.common.DesktopExtendedSessionResources;

public final class AnwesendTabInlay extends ActionInlay {

    public AnwesendTabInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner);
    }
}

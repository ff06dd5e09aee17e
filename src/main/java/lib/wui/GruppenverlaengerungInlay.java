// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

import lib.common.DesktopExtendedSessionResources;

public final class GruppenverlaengerungInlay extends ActionInlay {

    public GruppenverlaengerungInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner);
    }
}

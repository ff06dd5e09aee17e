// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

import lib.common.DesktopExtendedSessionResources;

public final class RuecknahmeTabInlay extends ActionInlay {

    public RuecknahmeTabInlay(Owner owner, boolean individual, DesktopExtendedSessionResources esr) {
        super(owner);
    }
}

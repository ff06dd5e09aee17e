// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

import lib.common.DesktopExtendedSessionResources;

public final class AusleiheTabInlay extends ActionInlay {

    /** Asked each time the tab is shown again. */
    public interface ReactivationVariant {
        boolean isToBypassUserIdentification();
    }

    public AusleiheTabInlay(Owner owner, ReactivationVariant variant, DesktopExtendedSessionResources esr) {
        super(owner);
    }
}

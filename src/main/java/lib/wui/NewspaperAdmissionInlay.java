// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ActionInlay;

public final class NewspaperAdmissionInlay extends ActionInlay {

    public NewspaperAdmissionInlay(Owner owner) {
        super(owner);
    }
}

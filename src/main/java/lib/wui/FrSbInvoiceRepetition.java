// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

public final class FrSbInvoiceRepetition extends ParameterDialog {

    public FrSbInvoiceRepetition(Frame owner) {
        super(owner);
        creationEnding();
    }
}

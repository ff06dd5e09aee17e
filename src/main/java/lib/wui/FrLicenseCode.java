/*
 * Dialog that shows a prefilled licence key and refuses it unless Global's licence check accepts
 * the trimmed text. isInputAccepted runs the base checks first and the licence check second; act
 * then writes the key to the shared Parameter store and to ParamLoc, and calls updateParam last.
 */
package lib.wui;

import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

import lib.common.Global;
import lib.common.ParamLoc;
import lib.common.Parameter;

/**
 * Asks for a licence key. Only a key that the licence check accepts is taken; it is stored in
 * the shared and the local parameters.
 */
public final class FrLicenseCode extends ParameterDialog {
    private final MustTextField licenceKey;

    public FrLicenseCode(Frame owner, String licenceCode) {
        super(owner);
        setTitle(getTranslation("TEXT_LICENSE_KEY"));
        newPanel();
        currentAttributeList.appendInfoLine(getAppResStr("Bitte_geben_Sie_einen_gueltigen_Lizenzschluessel_ein."));
        licenceKey = createTextField(getTranslation("TEXT_LICENSE_KEY"), 30);
        licenceKey.setText(licenceCode);
        creationEnding();
    }

    @Override
    protected boolean isInputAccepted() {
        // The licence test runs only on input the base dialog already accepts.
        if (!super.isInputAccepted()) {
            return false;
        }
        // The text is trimmed here and again in act, so surrounding spaces neither fail the check
        // nor get stored.
        if (!Global.getInstance().isLicenseOk(licenceKey.getText().trim())) {
            setMessageToKeep(getAppResStr("Lizenzschluessel_ungueltig"), licenceKey);
            return false;
        }
        return true;
    }

    @Override
    protected void act() {
        Parameter.getInstance().setValue(Parameter.LICENCE_KEY, licenceKey.getText().trim());
        ParamLoc.setLicenceKey(licenceKey.getText().trim());
        // Runs after setLicenceKey, so the local update includes the new key.
        ParamLoc.updateParam();
    }
}

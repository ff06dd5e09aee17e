/*
 * Asks for a login in a ParameterDialog with a required user ID, prefilled with the system user
 * name, and a password field. OK first needs a non-blank ID, then the checker's approval. The
 * default checker rejects everything, so setChecker must be called before OK can succeed.
 */
package de.lorvatra.wuic;

import java.awt.Frame;
import java.util.function.BooleanSupplier;

import javax.swing.JPasswordField;

/**
 * Asks for user ID and password; OK closes only when the checker accepts them.
 */
public class UserPasswordDialog extends ParameterDialog {
    private final MustTextField userId;
    private final JPasswordField password = new JPasswordField(20);
    private BooleanSupplier checker = () -> false;

    public UserPasswordDialog(Frame owner) {
        super(owner);
        setTitle(getAppResStr("Anmeldung"));
        userId = createTextField(getAppResStr("Benutzer-ID"), 20);
        userId.setText(System.getProperty("user.name"));
        // Appended directly rather than through a create method, so the password is neither
        // required nor marked as last created.
        currentAttributeList.append(getAppResStr("Passwort"), password);
        creationEnding();
    }

    /** Decides whether the entered user ID and password are right. */
    public void setChecker(BooleanSupplier checker) {
        this.checker = checker;
    }

    @Override
    protected boolean isInputAccepted() {
        if (!super.isInputAccepted()) {
            return false;
        }
        if (!checker.getAsBoolean()) {
            setMessageToKeep(getAppResStr("Benutzer-ID_oder_Passwort_falsch"), password);
            return false;
        }
        return true;
    }

    public String getUserId() {
        return userId.getText().trim();
    }

    public String getPasswordText() {
        return new String(password.getPassword());
    }

    /**
     * False after Cancel or a closed window, because only an accepted OK clears the canceled flag.
     */
    public boolean wasSuccessful() {
        return !isCanceled();
    }
}

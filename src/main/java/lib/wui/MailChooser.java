package lib.wui;

import de.lorvatra.middle.ParameterStore;
import de.lorvatra.wuic.ParamRadioButtonPanel;

import lib.common.Parameter;
import lib.common.R;

/**
 * How overdue mails are sent: "C" through the desktop's mail program, "S" straight to the mail
 * server of the mail parameters. The choice is kept as a parameter.
 */
public final class MailChooser extends ParamRadioButtonPanel {
    /**
     * Kept under "MailWeg". "S" applies while nothing is stored.
     */
    private static final ParameterStore.Entry MAIL_WAY = new ParameterStore.Entry("MailWeg", "Versandweg der Saeumnismails", "S");

    public MailChooser() {
        // Keys and labels pair up by position.
        super(new String[]{"C", "S"}, new String[]{R.getString("Mail-Programm"), R.getString("Mail-Server")},
                Parameter.getInstance(), MAIL_WAY);
    }

    public void loadSelection() {
        loadValue();
    }

    public void saveSelection() {
        saveValue();
    }
}

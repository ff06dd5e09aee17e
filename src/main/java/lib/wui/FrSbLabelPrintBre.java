/*
 * Provides a dialog for spine labels with two tabs. One tab opens the label shop's sign-up or
 * sign-in page in the browser. The other prints the labels collected in Global. The print tab asks
 * for a count only if Global holds labels when the dialog is built; otherwise it shows info lines.
 */
package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.util.Browser;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterEditDialog;

import java.awt.Frame;

import javax.swing.JLabel;

import lib.common.Global;
import lib.common.Parameter;

/** Frame Buchrücken-Etiketten drucken
 *
*/
public final class FrSbLabelPrintBre extends ParameterEditDialog {

	/**
	 * The number of labels already used on the sheet, passed to printLabels. It is created only if
	 * labels existed when the print tab was built.
	 */
	private MustIntField exhausted;
	

	public FrSbLabelPrintBre(Frame ownerFrame) {
		super(ownerFrame, Parameter.getInstance());
		setTitle(getAppResStr("Buchruecken-Etiketten_drucken"));
		setImageIcon("Print16.gif");
		// The ordering tab is created first, so it comes before the print tab.
		createOrderLabelsTab();
		createPrintLabelTab();
		creationEnding();
	}

	private void createPrintLabelTab() {
		newPanel(this.getAppResStr("FrSbLabelPrintBre_PrintLabelsTitle"));
		if (!Global.getInstance().labels.isEmpty()) {
			currentAttributeList.append(this.getAppResStr("Hinweis"),
					this.getAppResStr("Bitte_Etiketten-Formular_einlegen"));
			exhausted = this.createIntField(this.getAppResStr("Anzahl_verbrauchter_Etiketten"));
		} else {
			append(new JLabel(""));
			append(new JLabel(this.getAppResStr("BRE_Info_Line_1")));
			append(new JLabel(""));
			append(new JLabel(this.getAppResStr("BRE_Info_Line_3")));
			append(new JLabel(this.getAppResStr("BRE_Info_Line_4")));
		}
	}

	private void createOrderLabelsTab() {
		newPanel(this.getAppResStr("FrSbLabelPrintBre_OrderLabelsTitle"));
		final JLabel label = createTextPresenter();

        final MustButton signUpButton = new MustButton(this.getAppResStr("FrSbOrderLabels_SignUpButton"));
        final MustButton signInButton = new MustButton(this.getAppResStr("FrSbOrderLabels_SignInButton"));
        label.setText(this.getAppResStr("FrSbOrderLabels_DescriptionLabel"));

        // If the browser cannot be opened, only a warning is logged and the dialog stays usable.
        signUpButton.addActionListener(e -> {
            try {
                Browser.visitURL("https://signup.labelshop.example/registrierung");
            } catch (Exception exc) {
                Logger.getInstance().warn(FrSbOrderLabels.class, "Could not open the URI to https://signup.labelshop.example/registrierung");
            }
        });
        signInButton.addActionListener(e -> {
            try {
                Browser.visitURL("https://labelshop.example/");
            } catch (Exception exc) {
                Logger.getInstance().warn(FrSbOrderLabels.class, "Could not open the URI to https://labelshop.example/");
            }
        });
        append(signUpButton);
        append(signInButton);
	}

	protected boolean isInputAccepted() {

		// The dialog has no input to validate, so act always runs.
		return true;
	}

	protected void act() {
		// Printing happens only when labels are collected, using the count of used labels entered
		// in the print tab.
		if (!Global.getInstance().labels.isEmpty()) {
			Global.getInstance().printLabels(exhausted.getIntValue());
		}
	}
}

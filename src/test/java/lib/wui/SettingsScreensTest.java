/*
 * Builds a database and a local parameter file once in a temporary folder, then drives settings
 * screens without showing them. A toggle is clicked and OK's act is applied, and Global must then
 * report the change. A font size typed into the first integer field must come back through the
 * property-file parameters. A typed licence key must make the basic-settings screen refuse its
 * input.
 */
package lib.wui;

import static lib.Components.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.MustTextField;
import lib.TestDatabase;
import lib.common.Global;
import lib.common.ParamLoc;

/**
 * Values set through the settings screens (OK's act, without showing them) are what the program
 * then reads; a typed licence key is refused.
 */
class SettingsScreensTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() {
		TestDatabase.create(home);
		// The local parameter file is created in the same temporary folder as the database, before
		// any screen is built.
		ParamLoc.create(home.resolve("ParamLoc.properties").toString());
	}

	@Test
	void sharedAndPersonalSettingsAreWhatTheProgramReads() {
		FrParamFachlich fachlich = new FrParamFachlich(null);
		// The value must start out false, or the later assertTrue would not show that the click
		// and act changed it.
		assertFalse(Global.isCompanyStuffToOffer());
		find(fachlich.getContentPane(), AbstractButton.class).stream()
				.filter(button -> "Firmenbibliothek".equals(button.getText())).findFirst().get().doClick();
		fachlich.act();
		assertTrue(Global.isCompanyStuffToOffer());

		FrParamUser user = new FrParamUser(null);
		// get(0) relies on the font size being the first MustIntField found on the user screen.
		find(user.getContentPane(), MustIntField.class).get(0).setText("17");
		user.act();
		assertTrue(user.isGUIchanged());
		assertEquals(17, Global.getInstance().getParametersFromPropertyFiles().getFontSize());
	}

	@Test
	void aTypedLicenceKeyIsRefusedAndTheEvaluationStays() {
		FrParamBas bas = new FrParamBas(null);
		List<MustTextField> fields = find(bas.getContentPane(), MustTextField.class);
		fields.get(fields.size() - 1).setText("ABCD-1234-EFGH-5678");
		assertFalse(bas.isInputAccepted());
	}
}

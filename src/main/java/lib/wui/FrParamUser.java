package lib.wui;

import de.lorvatra.wuic.ParamRadioButtonPanel;
import de.lorvatra.wuic.ParameterEditDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

import lib.common.Global;
import lib.common.Parameter;
import lib.common.ParametersFromPropertyFiles;

/**
 * The personal settings of the user on this computer: look and feel, font size, language,
 * reservation hints and the word processing folder; and the toolbar type, which the shared
 * parameters keep. A changed look and feel is set at once; MainFrame then rebuilds the window.
 */
public final class FrParamUser extends ParameterEditDialog {
	/**
	 * This is the same store the dialog edits through super, kept here for reading the values
	 * back.
	 */
	private final ParametersFromPropertyFiles settings = Global.getInstance().getParametersFromPropertyFiles();
	private final ParamRadioButtonPanel toolbar;
	private final String appearanceBefore;
	private boolean guiChanged;

	public FrParamUser(Frame owner) {
		super(owner, Global.getInstance().getParametersFromPropertyFiles());
		setTitle(getAppResStr("Persoenliche_Einstellungen"));
		newPanel();
		// The entries "" (system) and "cristal" always come first. Each installed look and feel
		// follows, with its name serving as both key and text.
		List<String> lookAndFeels = new ArrayList<>(List.of("", "cristal"));
		List<String> lookAndFeelTexts = new ArrayList<>(List.of(getAppResStr("System"), "Cristal"));
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			lookAndFeels.add(info.getName());
			lookAndFeelTexts.add(info.getName());
		}
		createRadioButtons(Parameter.LOOK_AND_FEEL.getDescription(), lookAndFeels.toArray(new String[0]),
				lookAndFeelTexts.toArray(new String[0]), Parameter.LOOK_AND_FEEL);
		createFields(ParametersFromPropertyFiles.FONT_SIZE);
		createRadioButtons(ParametersFromPropertyFiles.LANGUAGE.getDescription(), new String[]{"", "0", "1"},
				new String[]{getAppResStr("wie_das_System"), "Deutsch", "English"}, ParametersFromPropertyFiles.LANGUAGE);
		// The toolbar type belongs to the shared parameters rather than this dialog's store, so it
		// gets its own panel that loads and saves itself.
		toolbar = new ParamRadioButtonPanel(new String[]{"icons", "text"}, new String[]{getAppResStr("Symbole"), getAppResStr("Text")},
				Parameter.getInstance(), Parameter.TOOLBAR_TYPE);
		currentAttributeList.append(Parameter.TOOLBAR_TYPE.getDescription(), toolbar);
		// The value is loaded only after the panel has been placed in the list.
		toolbar.loadValue();
		createRadioButtons(Parameter.RESERVATION_INFO.getDescription(), new String[]{"J", "N"},
				new String[]{getAppResStr("ja"), getAppResStr("nein")}, Parameter.RESERVATION_INFO);
		createDirectorySpecification2(Parameter.SPECIAL_WORDPROCESSING_DATA_FOLDER.getDescription(),
				Parameter.SPECIAL_WORDPROCESSING_DATA_FOLDER);
		creationEnding();
		// The snapshot is taken after construction and compared again in act.
		appearanceBefore = appearance();
	}

	private String appearance() {
		// The parts are joined with "|", so a change in any one of them changes the string.
		return settings.getValue(Parameter.LOOK_AND_FEEL) + "|" + settings.getFontSize() + "|" + Global.getLanguage() + "|"
				+ Parameter.getInstance().getValue(Parameter.TOOLBAR_TYPE);
	}

	/** Stores the settings and sets a changed look and feel. */
	@Override
	protected void act() {
		super.act();
		// super.act stores only this dialog's store, so the toolbar is saved separately.
		toolbar.saveValue();
		// Compared after both saves, so that a toolbar change also counts.
		guiChanged = !appearance().equals(appearanceBefore);
		if (guiChanged) {
			String lookAndFeel = settings.getValue(Parameter.LOOK_AND_FEEL);
			Global.setUsedLookAndFeel(lookAndFeel);
			Global.setLookAndFeel(lookAndFeel);
		}
	}

	/** Whether look and feel, font size, language or toolbar changed, so the window must be rebuilt. */
	public boolean isGUIchanged() {
		return guiChanged;
	}
}

package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.print.FormDrawer;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import lib.common.Parameter;
import lib.common.R;

/**
 * The back side of the reader cards, the lines of the file that Parameter.AUSWEIS_RUECKSEITE names,
 * on every position of a label sheet after its used positions.
 */
public final class FrSbCardBacksidePrint extends ParameterDialog {
	MustIntField used;

	public FrSbCardBacksidePrint(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Ausweis-Rueckseiten_drucken"));
		setImageIcon("Print16.gif");
		used = createIntField(getAppResStr("Anzahl_verbrauchter_Etiketten"));
		used.setIntValue(0);
		creationEnding();
	}

	/** The back side file must be readable. */
	protected boolean isInputAccepted() {
		// The file is read here only to check it. getSheet reads it again.
		if (getLines() == null) {
			setMessageToKeep(getAppResStr("Datei_nicht_lesbar") + ": " + Parameter.getInstance().getValue(Parameter.AUSWEIS_RUECKSEITE));
			return false;
		}
		return super.isInputAccepted();
	}

	/** the lines of the back side file, null when it cannot be read */
	private static List<String> getLines() {
		try {
			// readAllLines reads UTF-8. A file in another encoding fails and counts as unreadable.
			return Files.readAllLines(Path.of(Parameter.getInstance().getValue(Parameter.AUSWEIS_RUECKSEITE)));
		}
		catch (IOException | RuntimeException e) {
			Logger.getInstance().warn(FrSbCardBacksidePrint.class, "card back side not read: " + e);
			return null;
		}
	}

	/** one sheet, the back side on each free position */
	SheetPrinting getSheet() {
		SheetPrinting sheet = new SheetPrinting(used.getIntValue());
		List<String> lines = getLines();
		Consumer<FormDrawer> backSide = drawer -> {
			for (int i = 0; i < lines.size(); i++) {
				// The lines are 4 apart from 4 on: 4, 8, 12 and so on, each in size 8.
				drawer.drawString(lines.get(i), 2, 4 + 4 * i, 8);
			}
		};
		// The first free position gets the back side, and fillPage repeats it over the rest of the
		// page.
		sheet.add(backSide);
		sheet.fillPage(backSide);
		return sheet;
	}

	protected void act() {
		getSheet().print(getClass(), R.getString("Ausweis-Rueckseiten"));
	}
}

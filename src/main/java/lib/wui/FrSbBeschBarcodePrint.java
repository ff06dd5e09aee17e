package lib.wui;

import de.lorvatra.print.BarcodeDrawer;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

import lib.common.Parameter;
import lib.common.R;
import lib.data.DoSchadCodes;

/**
 * The damage codes for the counter as a list: first the command code of a damage
 * (Parameter.DAMAGE_KEY), then each damage code's number; each as barcode with its name beside.
 */
public final class FrSbBeschBarcodePrint extends ParameterDialog {

	public FrSbBeschBarcodePrint(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Schadcodes_drucken"));
		setImageIcon("Print16.gif");
		newPanel();
		currentAttributeList.appendInfoLine(getAppResStr("Die_Schadcodes_werden_mit_dem_Befehlscode_gedruckt"));
		creationEnding();
	}

	/** a row a code, the command first, the damage codes by name */
	SheetPrinting getSheet() {
		// This is a list sheet, one row a code, not label positions.
		SheetPrinting sheet = SheetPrinting.list();
		String command = Parameter.getInstance().getValue(Parameter.DAMAGE_KEY);
		sheet.add(drawer -> {
			// The command's barcode is the parameter's value, and its text is the parameter's
			// description, not a damage name.
			drawer.drawBarcode(command, BarcodeDrawer.CODE39, 0, 1);
			drawer.drawString(Parameter.DAMAGE_KEY.getDescription(), 80, 7, 10);
		});
		DoSchadCodes doSchadCodes = new DoSchadCodes();
		// The damage codes are ordered by name.
		doSchadCodes.select("SchadCodeNi, SchadCodeBz", null, "SchadCodeBz");
		while (doSchadCodes.nextRow()) {
			// A damage code's barcode is its identify value as a decimal number.
			String code = String.valueOf(doSchadCodes.getIdentifyValueInt());
			String name = doSchadCodes.getText("SchadCodeBz");
			sheet.add(drawer -> {
				drawer.drawBarcode(code, BarcodeDrawer.CODE39, 0, 1);
				drawer.drawString(name, 80, 7, 10);
			});
		}
		doSchadCodes.free();
		return sheet;
	}

	protected void act() {
		getSheet().print(getClass(), R.getString("Schadcodes"));
	}
}

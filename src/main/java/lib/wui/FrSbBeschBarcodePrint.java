package lib.wui;

import de.lorvatra.print.BarcodeDrawer;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

import lib.common.Parameter;
import lib.common.R;
import lib.data.DoSchadCodes;

/**
 * The damage codes for the counter on the label sheet after its used positions: first the command
 * code of a damage (Parameter.DAMAGE_KEY), then each damage code's number as barcode with its name.
 */
public final class FrSbBeschBarcodePrint extends ParameterDialog {
	MustIntField used;

	public FrSbBeschBarcodePrint(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Schadcodes_drucken"));
		setImageIcon("Print16.gif");
		used = createIntField(getAppResStr("Anzahl_verbrauchter_Etiketten"));
		used.setIntValue(0);
		creationEnding();
	}

	SheetPrinting getSheet() {
		SheetPrinting sheet = new SheetPrinting(used.getIntValue());
		String command = Parameter.getInstance().getValue(Parameter.DAMAGE_KEY);
		sheet.add(drawer -> {
			drawer.drawBarcode(command, BarcodeDrawer.CODE39, 2, 3);
			drawer.drawString(Parameter.DAMAGE_KEY.getDescription(), 2, 18, 8);
		});
		DoSchadCodes doSchadCodes = new DoSchadCodes();
		doSchadCodes.select("SchadCodeNi, SchadCodeBz", null, "SchadCodeBz");
		while (doSchadCodes.nextRow()) {
			String code = String.valueOf(doSchadCodes.getIdentifyValueInt());
			String name = doSchadCodes.getText("SchadCodeBz");
			sheet.add(drawer -> {
				drawer.drawBarcode(code, BarcodeDrawer.CODE39, 2, 3);
				drawer.drawString(name, 2, 18, 8);
			});
		}
		doSchadCodes.free();
		return sheet;
	}

	protected void act() {
		getSheet().print(getClass(), R.getString("Schadcodes"));
	}
}

package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.print.BarcodeDrawer;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lib.common.Global;
import lib.common.R;
import lib.data.DoAuslGru;

/**
 * Reader cards of a loan group (or of all readers), one a position of the label sheet after its
 * used positions: the card number as barcode, the name, the loan group and the reader's image
 * where FrSbAssignReaderImages put one.
 */
public final class FrSbIdCardPrint extends ParameterDialog {
	DataObjectChoice auslGru;
	MustIntField used;

	public FrSbIdCardPrint(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Ausweise_drucken"));
		setImageIcon("Print16.gif");
		newPanel();
		auslGru = new DataObjectChoice(getAppResStr("alle"), new DoAuslGru(), "AuslGruBz");
		currentAttributeList.append(getAppResStr("Ausleihgruppe"), auslGru);
		used = createIntField(getAppResStr("Anzahl_verbrauchter_Etiketten"));
		// At 0 the sheet is taken as fresh; a higher number skips that many used positions.
		used.setIntValue(0);
		creationEnding();
	}

	/**
	 * Card number, name and loan group name of the readers of the loan group, of all
	 * readers for 0; by loan group and name.
	 */
	static List<String[]> getReaders(int auslGruNi) {
		List<String[]> readers = new ArrayList<>();
		// Null card numbers, names and groups become '', so the arrays never hold null. trim drops
		// the blank left by a missing first or last name. The group is bound twice, once for the
		// "all" test with 0.
		try (PreparedStatement statement = Global.getInstance().getMainConnection().prepareStatement(
				"select coalesce(l.AusweisId, ''), trim(coalesce(l.Vorname, '') || ' ' || coalesce(l.Nachname, '')), coalesce(g.AuslGruBz, '')"
				+ " from Leser l left join AuslGrupp g on l.AuslGruNi = g.AuslGruNi"
				+ " where ? = 0 or l.AuslGruNi = ? order by g.AuslGruBz, l.Nachname, l.Vorname")) {
			statement.setInt(1, auslGruNi);
			statement.setInt(2, auslGruNi);
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					// The card number is trimmed because it names both the barcode and the image
					// file.
					readers.add(new String[] {result.getString(1).trim(), result.getString(2), result.getString(3)});
				}
			}
		}
		catch (SQLException e) {
			// On a database error the error is only logged, and the readers read so far are
			// returned.
			Logger.getInstance().error(FrSbIdCardPrint.class, e);
		}
		return readers;
	}

	/** one card a reader */
	SheetPrinting getSheet() {
		SheetPrinting sheet = new SheetPrinting(used.getIntValue());
		for (String[] reader : getReaders(auslGru.getSelectedIdentifier().getIntIdentifier())) {
			// The image is looked up by card number as <AusweisId>.png in the reader image folder.
			File image = new File(Global.getInstance().getReaderImageFolder(), reader[0] + ".png");
			sheet.add(drawer -> {
				drawer.drawBarcode(reader[0], BarcodeDrawer.CODE39, 2, 2);
				drawer.drawString(reader[1], 2, 16, 8, true);
				drawer.drawString(reader[2], 2, 19, 8);
				if (image.isFile()) {
					// 300 pixels high, drawn at 600 dpi: 13 mm in the card's upper right corner
					drawer.drawImage(Toolkit.getDefaultToolkit().getImage(image.getPath()).getScaledInstance(-1, 300, Image.SCALE_SMOOTH), 27, 1);
				}
			});
		}
		return sheet;
	}

	protected void act() {
		getSheet().print(getClass(), R.getString("Ausweise"));
	}
}

/*
 * Fills a temporary database once with loan groups, readers, catalogue entries, media and damage
 * codes. Pages of each print dialog's Printable are then drawn onto a white image the size of an
 * A4 page at 72 dpi. The tests check which label positions or list rows carry dark pixels.
 * Positions follow the default label sheet and rows a fixed list spacing, both converted from
 * millimetres through MustDrawer. The last test compares pixel rows of two drawn barcodes.
 */
package lib.wui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.List;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.print.BarcodeDrawer;
import de.lorvatra.print.MustDrawer;
import lib.TestDatabase;
import lib.common.Global;
import lib.common.Parameter;

/**
 * Barcodes, spine labels again, reader cards and their backs, reader lists and damage codes, read
 * from the pages of each screen's printable.
 */
class SheetPrintingTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() throws Exception {
		TestDatabase.create(home);
		try (Statement statement = Global.getInstance().getMainConnection().createStatement()) {
			// Reader 3 is the only member of group 2, so the reader list's second page holds one
			// reader.
			for (String sql : new String[] {"insert into AuslGrupp (AuslGruNi, AuslGruBz) values (1, '5a'), (2, '5b')",
					"insert into Leser (LeserNi, AusweisId, Nachname, Vorname, AuslGruNi) values (1, 'L1', 'Muster', 'Anna', 1),"
							+ " (2, 'L2', 'Beispiel', 'Ben', 1), (3, 'L3', 'Clausen', 'Clara', 2)",
					"insert into Katalog (KatalogNi, RAKkurz, SystemId, SignFort) values (7, 'Faust', 'SYS7', 'Goe'), (8, 'Emil', 'SYS8', 'Kae')",
					"insert into Medien (MedienNi, KatalogNi, MedienEtik) values (1, 7, '1003'), (2, 8, '1001'), (3, 8, '999'), (4, 7, 'X1002')",
					"insert into SchadCodes (SchadCodeNi, SchadCodeBz) values (1, 'Wasserschaden'), (2, 'Seite fehlt')"}) {
				statement.executeUpdate(sql);
			}
		}
	}

	/** the page of the printable, drawn on a white A4 image */
	private static BufferedImage page(Printable printable, int index) throws Exception {
		BufferedImage image = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 595, 842);
		g.setColor(Color.BLACK);
		// Each printable must have the asked page and end right after it, so every sheet checked
		// here has its last page at the given index.
		assertEquals(Printable.PAGE_EXISTS, printable.print(g, new PageFormat(), index));
		assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, new PageFormat(), index + 1));
		return image;
	}

	private static boolean inked(BufferedImage image, int x, int y, int width, int height) {
		for (int i = x; i < x + width; i++) {
			for (int j = y; j < y + height; j++) {
				// Only the lowest byte, the blue channel, is compared; a pixel darker than half
				// counts as ink, so the white background never does.
				if ((image.getRGB(i, j) & 0xff) < 128) {
					return true;
				}
			}
		}
		return false;
	}

	/** the positions of the default label sheet (5 columns, 13 rows) that hold ink */
	private static List<Integer> inkedPositions(BufferedImage page) {
		// Position p sits in column p % 5 and row p / 5. For p = 7 that is column 2, row 1: a box
		// starting 8 + 2 * 39 = 86 mm across and 13 + 21.2 = 34.2 mm down, 38 by 21 mm in size.
		// The fractional pitches go through getPxD and are cast only after multiplying, so
		// rounding does not add up over the rows.
		return IntStream.range(0, 65).filter(p -> inked(page, MustDrawer.getPx(8) + (int) (p % 5 * MustDrawer.getPxD(39)),
				MustDrawer.getPx(13) + (int) (p / 5 * MustDrawer.getPxD(21.2)), MustDrawer.getPx(38), MustDrawer.getPx(21))).boxed().toList();
	}

	@Test
	void newBarcodesFollowTheUsedPositionsAndARangeEndingBeforeItsStartIsRefused() throws Exception {
		FrSbBarcodePrint dialog = new FrSbBarcodePrint(null);
		dialog.from.setIntValue(1001);
		dialog.to.setIntValue(1006);
		// Two positions already used on the sheet move the six barcodes 1001 to 1006 to positions
		// 2 through 7.
		dialog.used.setIntValue(2);
		assertTrue(dialog.isInputAccepted());
		assertEquals(List.of(2, 3, 4, 5, 6, 7), inkedPositions(page(dialog.getSheet(), 0)));
		// A range ending at 1000, before its start at 1001, must be refused.
		dialog.to.setIntValue(1000);
		assertFalse(dialog.isInputAccepted());
	}

	@Test
	void existingMediaOfTheRangeGetTheirBarcodesAndSpineLabelsAgain() throws Exception {
		FrSbBarcodePrintExisting dialog = new FrSbBarcodePrintExisting(null);
		dialog.from.setIntValue(1000);
		dialog.to.setIntValue(1003);
		// Two barcodes are expected for the range 1000 to 1003, which among the inserted labels
		// covers 1001 and 1003, on the first two positions.
		assertEquals(List.of(0, 1), inkedPositions(page(dialog.getSheet(), 0)));
		FrSbLabelPrintBreNach labels = new FrSbLabelPrintBreNach(null);
		labels.from.setIntValue(999);
		labels.to.setIntValue(1003);
		// Spine labels from 999 to 1003 belong to catalogue entries 8, 8 and 7, matching media
		// 999, 1001 and 1003 in barcode order.
		assertEquals(List.of(8, 8, 7), labels.getLabels().stream().map(id -> id.getIntIdentifier()).toList());
	}

	@Test
	void cardsOfALoanGroupAndBackSidesOnTheFreePositions() throws Exception {
		FrSbIdCardPrint cards = new FrSbIdCardPrint(null);
		cards.auslGru.setSelectedItemKey("1");
		// Only group 1's readers are listed, ordered so Beispiel comes before Muster, each as card
		// ID, first name, surname and group name.
		assertEquals(List.of("L2 Ben Beispiel 5a", "L1 Anna Muster 5a"),
				FrSbIdCardPrint.getReaders(1).stream().map(reader -> String.join(" ", reader)).toList());
		assertEquals(List.of(0, 1), inkedPositions(page(cards.getSheet(), 0)));
		// L1's image, where FrSbAssignReaderImages keeps it, in the upper right corner of its card
		File images = new File(Global.getInstance().getReaderImageFolder());
		images.mkdirs();
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", new File(images, "L1.png"));
		BufferedImage withImage = page(cards.getSheet(), 0);
		// L1 is printed second, at position 1, whose card starts 8 + 39 mm across, so its image
		// shows there; L2's card at position 0 stays blank at the same spot.
		assertTrue(inked(withImage, MustDrawer.getPx(8 + 39 + 30), MustDrawer.getPx(13 + 3), MustDrawer.getPx(4), MustDrawer.getPx(4)));
		assertFalse(inked(withImage, MustDrawer.getPx(8 + 30), MustDrawer.getPx(13 + 3), MustDrawer.getPx(4), MustDrawer.getPx(4)));

		Path backSide = Files.writeString(home.resolve("back.txt"), "Stadtbuecherei\nBitte zurueckgeben");
		// The parameter is set before the back-side dialog is created.
		Parameter.getInstance().setValue(Parameter.AUSWEIS_RUECKSEITE, backSide.toString());
		FrSbCardBacksidePrint backs = new FrSbCardBacksidePrint(null);
		backs.used.setIntValue(3);
		// With three positions used, the backs fill positions 3 to 64, the rest of the 65 on the
		// page.
		assertEquals(IntStream.range(3, 65).boxed().toList(), inkedPositions(page(backs.getSheet(), 0)));
	}

	/** the rows of a list page (13 mm from 15 mm on) that hold ink */
	private static List<Integer> inkedRows(BufferedImage page) {
		// Row r is the 13 mm band starting 15 + 13r mm down, probed 170 mm wide from 20 mm across;
		// row 2, for example, starts at 41 mm.
		return IntStream.range(0, 20).filter(r -> inked(page, MustDrawer.getPx(20), MustDrawer.getPx(15) + (int) (r * MustDrawer.getPxD(13)),
				MustDrawer.getPx(170), MustDrawer.getPx(13))).boxed().toList();
	}

	@Test
	void readerListHasAPagePerLoanGroup() throws Exception {
		// page 1 is 5b's: its heading and Clara
		assertEquals(List.of(0, 1), inkedRows(page(FrSbLoanerBarcodeList.getSheet(0), 1)));
	}

	@Test
	void damageCodesFollowTheCommandCodeWhoseHashIsEncoded() throws Exception {
		assertEquals(List.of(0, 1, 2), inkedRows(page(new FrSbBeschBarcodePrint(null).getSheet(), 0)));
		// "#" is drawn as its Full ASCII pair "/C", the bars the same as those of "/CSCHADEN"
		assertArrayEquals(bars("/CSCHADEN"), bars("#SCHADEN"));
	}

	/** the first row of the drawn barcode */
	private static int[] bars(String content) {
		// The image is not cleared, so both calls start from the same all-zero pixels and only the
		// drawn bars can differ.
		BufferedImage image = new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB);
		new BarcodeDrawer().drawBarcode(image.createGraphics(), content, 0, 0, new Font(Font.SANS_SERIF, Font.PLAIN, 8));
		// Pixel row 1 across the full 300 width is returned, one int per pixel, which is enough to
		// compare bar widths and positions.
		return image.getRGB(0, 1, 300, 1, null, 0, 300);
	}
}

/*
 * Renders label output into white in-memory images and judges it by where dark pixels fall. The
 * sheet test saves three records through DoKata, queues their identifiers in the global label
 * buffer and prints a sheet that starts after two used positions. It then checks which form
 * positions carry ink. The tape tests give LabelDrawer a supplier that yields one label and count
 * the separate ink bands it draws.
 */
package lib.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.print.LabelDrawerStd;
import de.lorvatra.print.MustDrawer;
import lib.TestDatabase;
import lib.data.DoKata;

/**
 * Spine labels: the buffer on the sheet form with used positions left free, and one label on tape.
 */
class SpineLabelsTest {

	/**
	 * JUnit creates one folder for the whole class, because the field is static; the sheet test
	 * builds its database there.
	 */
	@TempDir
	static Path home;

	/** whether the rectangle of the image holds any dark pixel */
	private static boolean inked(BufferedImage image, int x, int y, int width, int height) {
		// The rectangle must lie inside the image, or getRGB throws; the scan stops at the first
		// dark pixel.
		for (int i = x; i < x + width; i++) {
			for (int j = y; j < y + height; j++) {
				// Only the blue byte of the packed RGB value is compared, which is enough to tell
				// black on white: white gives 255 and is blank, while black gives 0 and counts as
				// ink.
				if ((image.getRGB(i, j) & 0xff) < 128) {
					return true;
				}
			}
		}
		return false;
	}

	private static BufferedImage blank(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.dispose();
		return image;
	}

	@Test
	void bufferedLabelsArePrintedAfterTheUsedPositions() throws Exception {
		TestDatabase.create(home);
		DoKata doKata = new DoKata();
		// Three saved records put three identifiers into the buffer; each identifier is taken only
		// after save succeeds.
		for (int i = 1; i <= 3; i++) {
			doKata.newRowWithNextIdentifierAllocation();
			doKata.setText("SystemId", "SYS" + i);
			doKata.setText("SignFort", "Mei" + i);
			assertTrue(doKata.save());
			Global.getInstance().labels.add(doKata.getIdentifier());
		}
		// Judged by the checks below, the argument is the count of used positions: positions 0 and
		// 1 must stay blank and 2 to 4 must be printed.
		Printable sheet = Global.getInstance().getLabelSheet(2);
		// 595 by 842 is an A4 page in 1/72-inch units.
		BufferedImage page = blank(595, 842);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.BLACK);
		assertEquals(Printable.PAGE_EXISTS, sheet.print(g, new PageFormat(), 0));
		// All three labels fit on the first page, so there is no page 1.
		assertEquals(Printable.NO_SUCH_PAGE, sheet.print(g, new PageFormat(), 1));
		// the default form: 5 columns from 8 mm left, 39 mm apart; rows from 13 mm top
		int top = MustDrawer.getPx(13);
		int height = MustDrawer.getPx(21);
		for (int position = 0; position < 5; position++) {
			// The column pitch is multiplied as a double and truncated once, so position 4 lies at
			// 4 × 39 mm rather than at four rounded steps.
			int left = MustDrawer.getPx(8) + (int) (position * MustDrawer.getPxD(39));
			// A 38 mm width keeps each probe inside its own column, since the pitch is 39 mm.
			assertEquals(position >= 2, inked(page, left, top, MustDrawer.getPx(38), height), "position " + position);
		}
		// Nothing may reach below the first row: the three labels end at position 4.
		assertFalse(inked(page, 0, top + height + 5, 595, 842 - top - height - 5), "second row");
		// Printing leaves the buffer filled.
		assertEquals(3, Global.getInstance().labels.size());
	}

	@Test
	void tapeLabelShowsItsThreeLines() {
		LabelDrawer drawer = new LabelDrawer(24, 50, PageFormat.PORTRAIT);
		// LabelData is an inner class, hence drawer.new; the supplier returns null from index 1
		// on, so there is one label.
		drawer.set(index -> index == 0 ? drawer.new LabelData("SYS", "Mei", "III") : null);
		drawer.setLineSpace(3);
		PageFormat format = drawer.getPageFormat(null);
		BufferedImage label = blank((int) format.getWidth(), (int) format.getHeight());
		Graphics2D g = label.createGraphics();
		g.setColor(Color.BLACK);
		assertEquals(Printable.PAGE_EXISTS, drawer.draw(g, 0));
		assertEquals(Printable.NO_SUCH_PAGE, drawer.draw(g, 1));
		int bands = 0;
		boolean previous = false;
		// A band starts at each inked pixel row that follows a blank one, so three lines must be
		// separated by blank rows.
		for (int y = 0; y < label.getHeight(); y++) {
			boolean row = inked(label, 0, y, label.getWidth(), 1);
			if (row && !previous) {
				bands++;
			}
			previous = row;
		}
		assertEquals(3, bands);
		int left = (int) format.getImageableX();
		// Everything left of the imageable area plus 8 mm stays blank.
		assertFalse(inked(label, 0, 0, left + MustDrawer.getPx(8) - 1, label.getHeight()), "left margin");
	}

	@Test
	void centeredTapeLabelWithOneLinePrints() {
		LabelDrawer drawer = new LabelDrawer(24, 50, PageFormat.PORTRAIT);
		drawer.set(index -> index == 0 ? drawer.new LabelData("SYS") : null);
		drawer.setHorizontalCentering(true);
		PageFormat format = drawer.getPageFormat(null);
		BufferedImage label = blank((int) format.getWidth(), (int) format.getHeight());
		Graphics2D g = label.createGraphics();
		g.setColor(Color.BLACK);
		assertEquals(Printable.PAGE_EXISTS, drawer.draw(g, 0));
		// With one line and centring, the test only requires that some ink is drawn.
		assertTrue(inked(label, 0, 0, label.getWidth(), label.getHeight()));
	}
}

package lib.wui;

import de.lorvatra.middle.Forms;
import de.lorvatra.print.FormDrawer;
import de.lorvatra.print.SimplePrinting;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import lib.common.Global;

/**
 * Items printed one per position of a sheet form, as Global.getLabelSheet prints the spine labels:
 * the label sheet (the user defined form if there is one), the first used positions left free, or
 * a list of rows on plain paper.
 */
final class SheetPrinting extends SimplePrinting {
	private final Forms.Form form;
	private final FormDrawer drawer;
	/** per position what is drawn there, null for a position left free */
	private final List<Consumer<FormDrawer>> items = new ArrayList<>();

	/** The label sheet, its first used positions left free. */
	SheetPrinting(int used) {
		// Without a user defined form, the built-in A4 sheet is used. With several forms, the last
		// one is used.
		this(Forms.getForms().isEmpty() ? new Forms.Form("A4", 8, 13, 38, 21, 5, 13, 39, 21.2) : Forms.getForms().lastElement(), used);
	}

	/** A list on plain paper: a row of 13 mm an item, 20 rows a page. */
	static SheetPrinting list() {
		return new SheetPrinting(new Forms.Form("Liste", 20, 15, 170, 13, 1, 20, 170, 13), 0);
	}

	private SheetPrinting(Forms.Form form, int used) {
		this.form = form;
		drawer = new FormDrawer(form) { };
		// Free positions wrap at a full sheet, and negative counts as 0. With 3 columns and 8
		// rows, 26 used leaves 2 free.
		for (int i = Math.max(0, used) % (form.getColumns() * form.getRows()); i > 0; i--) {
			items.add(null);
		}
	}

	/** The next position draws this item, its lengths in mm from the position's corner. */
	void add(Consumer<FormDrawer> item) {
		items.add(item);
	}

	/** Fills the rest of the page with the item; with null the next item starts a new page. */
	void fillPage(Consumer<FormDrawer> item) {
		// On an exactly full page nothing is added, and on an empty list neither.
		while (items.size() % (form.getColumns() * form.getRows()) != 0) {
			items.add(item);
		}
	}

	/** Whether the range of the two fields is one; else the dialog says that it ends before it starts. */
	static boolean isRange(ParameterDialog dialog, MustIntField from, MustIntField to) {
		if (to.getIntValue() < from.getIntValue()) {
			dialog.setMessageToKeep(dialog.getAppResStr("Das_Ende_liegt_vor_dem_Anfang"), to);
			return false;
		}
		return true;
	}

	/** Prints the pages on the printer chosen for the class, in a job of this title. */
	void print(Class<?> printingClass, String title) {
		setPrinter(Global.getInstance().getParametersForPrintingUser().getPrinterName(printingClass));
		print(title);
	}

	public int print(Graphics graphics, PageFormat pageFormat, int page) {
		int perPage = form.getColumns() * form.getRows();
		// A job of only free positions prints no page at all.
		if (page * perPage >= items.size() || items.stream().allMatch(Objects::isNull)) {
			return NO_SUCH_PAGE;
		}
		// The last page may stop before its final position.
		for (int position = 0; position < perPage && page * perPage + position < items.size(); position++) {
			Consumer<FormDrawer> item = items.get(page * perPage + position);
			if (item != null) {
				// Positions run row by row. With 3 columns, position 4 is row 1, column 1.
				drawer.setGridPosition(position / form.getColumns(), position % form.getColumns());
				drawer.printElement(null, graphics, null);
				item.accept(drawer);
			}
		}
		return PAGE_EXISTS;
	}
}

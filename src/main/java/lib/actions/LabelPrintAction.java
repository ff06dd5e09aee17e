/*
 * Prints spine labels, one per Identifier, in array order. runIndividualStuff builds a LabelDrawer
 * from the spine-label parameters and gives it a data provider that loads each record into the one
 * shared DoKata and reads its SystemId and signature fields. Printing then runs on a separate
 * MustThread. When the print-type parameter is "false", that thread first gives the drawer its own
 * page format, fonts and centering before sending the job to the user's label printer.
 */
package lib.actions;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.MustAction;
import de.lorvatra.middle.MustThread;
import de.lorvatra.print.FontSpecification;
import de.lorvatra.print.LabelDrawerStd;
import de.lorvatra.print.MotivePageFormat;
import de.lorvatra.print.MustDrawer;
import de.lorvatra.print.PageDrawerPrinting;

import java.awt.Font;
import java.awt.print.Paper;
import java.util.Vector;

import lib.common.Global;
import lib.common.LabelDrawer;
import lib.common.Parameter;
import lib.common.R;
import lib.data.DoKata;

public class LabelPrintAction extends MustAction {
	/**
	 * Shared by every label: each index loads a record into it and replaces the one loaded before,
	 * so fields are read right after the load.
	 */
	private DoKata doKata;
	private Identifier[] identifiers;

	/**
	 * Wraps the single identifier in a one-element array.
	 */
	public LabelPrintAction(DoKata doKata, Identifier identifier) {
		this(doKata, new Identifier[]{identifier});
	}

	/**
	 * Copies the vector into an array of the same size; an empty vector gives an empty array, so
	 * the provider returns null from index 0.
	 */
	public LabelPrintAction(DoKata doKata, Vector<Identifier> identifiers) {
		this(doKata, identifiers.toArray(new Identifier[identifiers.size()]));
	}

	/**
	 * Keeps the caller's array itself, so later changes to it by the caller show up in what gets
	 * printed.
	 */
	public LabelPrintAction(DoKata doKata, Identifier[] identifiers) {
		this.doKata= doKata;
		this.identifiers= identifiers;
	}

	protected void runIndividualStuff() {
		Logger.getInstance().debug(getClass(), "setting (default) format FORMAT_PTOUCH_24");
		// Ribbon width, length and orientation come from the same parameters that the page format
		// reads again later.
		LabelDrawer labelDrawer = new LabelDrawer(Parameter.getInstance().getValueAsInt(Parameter.SPINE_LABEL_RIBBON_WIDTH),
				Parameter.getInstance().getValueAsInt(Parameter.SPINE_LABEL_LENGTH),
				Parameter.getInstance().getValueAsInt(Parameter.SPINE_LABEL_ORIENTATION));

		labelDrawer.set(new LabelDrawerStd.LabelDataProvider() {
			public LabelDrawerStd.LabelData getLabelData(int i) {
				// Any index past the last identifier ends the data with null.
				if (i < identifiers.length) {
					doKata.load(identifiers[i]);
					// Three lines are printed only when the field-count parameter is exactly the
					// string "3"; any other value, or null, gives the two-line label.
					if ("3".equals(Parameter.getInstance().getValue(Parameter.SIGNATUR_FELDZAHL))) {
						labelDrawer.setLineSpace(3);
						// LabelData is an inner class, so it is created through the labelDrawer
						// instance.
						return labelDrawer.new LabelData(doKata.getText("SystemId"),
								doKata.getText("SignFort"),
								doKata.getText("SignTeil3"));
					}
					else {
						return labelDrawer.new LabelData(doKata.getText("SystemId"),
								doKata.getText("SignFort"));
					}
				}
				return null;
			}
		});
		// Runs on a MustThread, so runIndividualStuff returns at once and any failure while
		// printing surfaces on that thread.
		Runnable runnable = new Runnable() {
			public void run() {
				PageDrawerPrinting pagePrinter = new PageDrawerPrinting(labelDrawer);
				// The printer name is looked up for the current user, keyed by the LabelDrawer
				// class.
				String printer= Global.getInstance().getParametersForPrintingUser().getPrinterName(LabelDrawer.class);

				// Only the string "false" builds a custom format here; any other value, or null,
				// keeps the drawer as constructed.
				if ("false".equals(Parameter.getInstance().getValue(Parameter.SPINE_LABEL_PRINT_TYPE))) {
					// Zero offsets place the motive at the corner of the imageable area.
					MotivePageFormat mpf = new MotivePageFormat();
					mpf.setMotiveOffsetX(0);
					mpf.setMotiveOffsetY(0);

					Paper paper = new Paper();
					// These repeat the constructor's parameter reads, so paper size and drawer
					// size match.
					int rw= Parameter.getInstance().getValueAsInt(Parameter.SPINE_LABEL_RIBBON_WIDTH);
					int ll= Parameter.getInstance().getValueAsInt(Parameter.SPINE_LABEL_LENGTH);
					paper.setSize(MustDrawer.getPxD(rw),
						MustDrawer.getPxD(ll));
					// Imageable area leaves 3 mm on the left and right and 2 mm at the top and
					// bottom. Example: ribbon 24, length 50 gives a 18 by 46 area.
					paper.setImageableArea(MustDrawer.getPxD(3.0),
						MustDrawer.getPxD(2.0),
						MustDrawer.getPxD(rw - 6),
						MustDrawer.getPxD(ll - 4));

					mpf.setOrientation(Parameter.getInstance().getValueAsInt(Parameter.SPINE_LABEL_ORIENTATION));
					mpf.setPaper(paper);
					labelDrawer.setFormat(mpf);

					// One font per label line, in order; each is bold or plain by its own flag,
					// with sizes from getBreSize1 to getBreSize3.
					labelDrawer.setFonts(new FontSpecification[] {
							new FontSpecification(Parameter.getInstance().getValueAsBoolean(Parameter.SPINE_LABEL_BOLD_1)? Font.BOLD : Font.PLAIN, Parameter.getInstance().getBreSize1()),
							new FontSpecification(Parameter.getInstance().getValueAsBoolean(Parameter.SPINE_LABEL_BOLD_2)? Font.BOLD : Font.PLAIN, Parameter.getInstance().getBreSize2()),
							new FontSpecification(Parameter.getInstance().getValueAsBoolean(Parameter.SPINE_LABEL_BOLD_3)? Font.BOLD : Font.PLAIN, Parameter.getInstance().getBreSize3())});
					labelDrawer.setHorizontalCentering(Parameter.getInstance().getValueAsBoolean(Parameter.CENTER_BOOK_LABEL));
					labelDrawer.setVerticalCentering(Parameter.getInstance().getValueAsBoolean(Parameter.CENTER_BOOK_LABEL_VERTICAL));
					// Horizontal centering uses a zero base margin; otherwise the configured left
					// margin is used.
					if (Parameter.getInstance().getValueAsBoolean(Parameter.CENTER_BOOK_LABEL)) {
						labelDrawer.setBaseLeftMargin(0);
					}
					else {
						labelDrawer.setBaseLeftMargin(Parameter.getInstance().getBreLeftM());
					}
				}
				// Printer and dialog setting apply in both branches.
				pagePrinter.setPrinter(printer);
				pagePrinter.setPrinterDialog(0);
				// The job title is the resource text for "Buchruecken".
				pagePrinter.print(R.getString("Buchruecken"));
			}
		};
		new MustThread(runnable).start();
	}
}

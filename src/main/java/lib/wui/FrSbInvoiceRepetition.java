/*
 * Asks for an invoice number and a template, then prints that invoice again. The invoice is loaded
 * once during validation and kept in a field for the print step. The print is built through the
 * same preparation routine as the multiple-reader invoice dialog.
 */
package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.util.AbstractWordProcessing;
import de.lorvatra.util.BatchWordProcessing;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.StandardDialog;
import de.lorvatra.wuic.TemplateLink;

import java.awt.Frame;

import lib.common.Parameter;
import lib.data.LetterData;

/**
 * Prints an earlier invoice again from its Rechnung rows, found by its number.
 */
public final class FrSbInvoiceRepetition extends ParameterDialog {
	/**
	 * Package-visible rather than private, unlike the template link.
	 */
	final MustIntField rechnNr;
	private final TemplateLink templateLink;
	/**
	 * Filled only by isInputAccepted. act relies on validation having run and succeeded first, or
	 * it would print a null invoice.
	 */
	private LetterData invoice;

	public FrSbInvoiceRepetition(Frame owner) {
		super(owner, Parameter.getInstance());
		setTitle(getAppResStr("Rechnungswiederholung"));
		rechnNr = createIntField(getAppResStr("Rechnungsnummer"));
		templateLink = new TemplateLink(owner, GlobalInWui.getInstance());
		templateLink.setTemplatePath(Parameter.getInstance().getInvoiceTemplatePathSale());
		templateLink.addTo(currentAttributeList, getAppResStr("Vorlage"));
		creationEnding();
	}

	/** The invoice must exist. */
	@Override
	protected boolean isInputAccepted() {
		// Field and template checks come first, so no database lookup happens for incomplete
		// input.
		if (!super.isInputAccepted() || !templateLink.isInputAccepted(this::setMessageToKeep)) {
			return false;
		}
		// A null result means no Rechnung rows exist for the number. The message is then kept at
		// the number field.
		invoice = MultipleReaderInvoiceDialog.loadInvoice(rechnNr.getIntValue());
		if (invoice == null) {
			setMessageToKeep(getAppResStr("Rechnung_nicht_gefunden"), rechnNr);
			return false;
		}
		return true;
	}

	@Override
	protected void act() {
		try {
			AbstractWordProcessing wp = new BatchWordProcessing();
			// Bookmarks that the template lacks are not reported.
			wp.setNoteNotMatchingBookmarks(false);
			MultipleReaderInvoiceDialog.prepareInvoice(wp, templateLink.getTemplatePath(), invoice, rechnNr.getIntValue());
			// The document is printed rather than opened for editing, and exec starts the batch.
			wp.printAndForget();
			wp.exec();
		}
		catch (Exception e) {
			StandardDialog.presentText(ownerFrame, new String[] { getAppResStr("Senden_nicht_moeglich"), e.getMessage() }, "Warning");
			Logger.getInstance().error(getClass(), e);
		}
		// The dialog finishes even when printing failed; the warning and the log entry are the
		// only trace of the failure.
		super.act();
	}
}

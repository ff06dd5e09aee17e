/*
 * Turns the entries of InvoiceBuffer into invoice positions: one per reminded loan of each reader,
 * priced at the medium's residual value. The buffer is loaded from the common connection, and the
 * medium rows go through the wui session.
 */
package lib.wui;

import java.awt.Frame;

import lib.common.Global;
import lib.common.R;
import lib.data.DoMedien;
import lib.data.InvoiceBuffer;
import lib.data.InvoiceUtil;
import lib.data.LetterData;
import lib.data.ReminderData;

/**
 * Invoices after reminders: the overdue loans reminded ApplConst.DUNNING_MAX times and not invoiced
 * (InvoiceBuffer), each priced by its residual value.
 */
public final class FrSbInvoiceMultipleReaderDue extends MultipleReaderInvoiceDialog {

	public FrSbInvoiceMultipleReaderDue(Frame owner) {
		super(owner, R.getString("Rechnung_nach_Mahnung"));
	}

	@Override
	protected void loadItems() {
		InvoiceBuffer buffer = new InvoiceBuffer(Global.getInstance().getConnection());
		// The predicate accepts every buffered entry, so no reader is filtered out here.
		buffer.load(() -> true);
		DoMedien doMedien = new DoMedien(GlobalInWui.getInstance());
		InvoiceUtil invoiceUtil = new InvoiceUtil();
		for (ReminderData data : buffer.data) {
			for (LetterData.Media loan : data.mediaVector) {
				doMedien.load(loan.medienNi);
				// The medium number, short title, label and due date all come from the buffered
				// loan. Only the price is read fresh from the medium row.
				LetterData.Media medium = add(data.leserNi, loan.medienNi, loan.rakzei, invoiceUtil.getResidualPrice(doMedien));
				medium.label = loan.label;
				medium.dueDate = loan.dueDate;
			}
		}
		invoiceUtil.free();
		doMedien.free();
		buffer.free();
	}
}

package lib.wui;

import java.awt.Frame;

import lib.common.WordWriter;
import lib.data.DoKauf;
import lib.data.LetterData;

/**
 * Invoice for one reader from a Word template: the ticked rows of the table become the invoice's
 * items (bookmark Medien), each filled in by appendFromTable, and their total goes to bookmark Summe.
 */
public abstract class ReaderSingleInvoiceDialog extends ReaderSingleLetterDialog {
    /** Set by the subclass's refreshTable, which already runs while this dialog is built. */
    protected DoKauf doKauf;
    private LetterData letterData;

    public ReaderSingleInvoiceDialog(Frame owner) {
        super(owner);
        // The invoice is written through a WordWriter.
        wordWriter = new WordWriter();
    }

    /** Every row is ticked at first. */
    @Override
    protected boolean isToSelect(int fristTage) {
        return true;
    }

    /** Fills the invoice item from the table row. */
    protected abstract void appendFromTable(LetterData.Media media, int row);

    @Override
    protected void load() {
        // A new LetterData on each load, so repeated loads do not add the items twice.
        letterData = new LetterData();
        letterData.leserNi = doLeser.getIdentifyValueInt();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // Only rows accepted by isToApplyRow become items, in table order.
            if (isToApplyRow(row)) {
                loadRegarded(tableModel.getIdentifier(row));
                LetterData.Media media = new LetterData.Media();
                appendFromTable(media, row);
                // doKata is read only after loadRegarded has run for this row's identifier.
                media.rakzei = doKata.getText("RAKkurz");
                letterData.mediaVector.add(media);
            }
        }
    }

    @Override
    protected void prepareDocuments() {
        prepareDocument(letterData, templateLink.getTemplatePath());
        // The total is whatever appendFromTable put into the prices. For example, 3.5 and 12 print
        // as 15.50, using the default locale's decimal sign.
        double sum = 0;
        for (LetterData.Media media : letterData.mediaVector) {
            sum += media.price;
        }
        wp.setBookmark("Summe", String.format("%.2f EUR", sum));
    }
}

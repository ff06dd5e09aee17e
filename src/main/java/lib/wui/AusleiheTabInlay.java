package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.wuic.MustTextField;

import java.awt.EventQueue;

import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.common.LendTransaction;
import lib.data.DoLeser;

/**
 * Lending at the counter: the reader is identified by card number, then each scanned media
 * barcode is lent to him through LendTransaction.lend; each scan adds a row with media type,
 * title, barcode and due date.
 */
public final class AusleiheTabInlay extends LoanStuffInlay {

    /** Asked each time the tab is shown again. */
    public interface ReactivationVariant {
        boolean isToBypassUserIdentification();
    }

    private final ReactivationVariant reactivationVariant;
    private final DesktopExtendedSessionResources esr;
    private MustTextField mediaBarcode;

    public AusleiheTabInlay(Owner owner, ReactivationVariant variant, DesktopExtendedSessionResources esr) {
        super(owner, new Variant());
        this.reactivationVariant = variant;
        this.esr = esr;
    }

    @Override
    protected void initCalledByColumnDataListArea() {
        mediaBarcode = initScanList(getAppResStr("Ausleihe"), getAppResStr("Medien-Barcode"), 3);
        mediaBarcode.addActionListener(event -> {
            // Every scan, whether a command or a loan, runs between generalActionBeginnung and
            // generalActionEnding.
            generalActionBeginnung();
            // A scan is first tried as a command key for the identified reader, and only when it
            // is none is it lent as a media barcode. A handled command clears the field, while a
            // lent barcode is left for present to handle.
            if (runCommandKey(mediaBarcode.getText(), esr.getIdentifiedReader().getIdentifyValueInt())) {
                mediaBarcode.setText("");
            } else {
                lend();
            }
            generalActionEnding();
        });
    }

    /**
     * Each opening starts with a reader: the one identified by the caller (bypass) or one asked
     * for now; without a reader the tab closes.
     */
    @Override
    public void published(int mode) {
        DoLeser reader = esr.getIdentifiedReader();
        // The rows, message and field left from the last opening are cleared before a reader is
        // asked for.
        selectTableModel.removeAll();
        resetMessage();
        mediaBarcode.setText("");
        // A reader is asked for unless the caller bypasses it and a reader with an identifier
        // above 0 is already identified.
        if (!reactivationVariant.isToBypassUserIdentification() || reader.getIdentifyValueInt() <= 0) {
            if (!identifyReader(reader)) {
                // Without a reader the tab removes itself from its owner, and no title or focus is
                // set.
                owner.remove(this);
                return;
            }
        }
        setTitle(getReaderTitle("Ausleihe_an", reader));
        // Focus is deferred on the event queue, so it is requested after the tab has been shown.
        EventQueue.invokeLater(mediaBarcode::requestFocusInWindow);
    }

    private void lend() {
        // The reader is read from the session at each scan, so it is always the one identified for
        // this opening.
        LendTransaction.BookResult result = Global.getInstance().getLendTransaction(esr)
                .lend(esr.getIdentifiedReader(), mediaBarcode.getText(), null, createCertifier());
        present(result, mediaBarcode);
    }

    @Override
    protected String[] getColumnNames() {
        return new String[]{getAppResStr("MA"), getAppResStr("Titel"), getAppResStr("Barcode"), getAppResStr("Rueckgabe")};
    }
}

package lib.wui;

import de.lorvatra.wuic.MustLabel;
import de.lorvatra.wuic.MustTextField;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.common.LendTransaction;
import lib.data.DoLeser;

/**
 * Group return of learning aids: the copies a class brings back are scanned without identifying
 * each pupil; LendTransaction.returnMedia finds the borrower of each copy. The protocol keeps the
 * rows of every pupil with his name, and the status line counts the media and pupils taken back
 * since the screen was opened (the transaction's return events).
 */
public final class GruppenruecknahmeInlay extends LoanStuffInlay {
    private final DesktopExtendedSessionResources esr;
    private final DoLeser borrower;
    private final HashSet<LendTransaction.ReturnEvent> returnEvents = new HashSet<>();
    private final MustLabel count = new MustLabel();
    private MustTextField mediaBarcode;

    public GruppenruecknahmeInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner, new Variant());
        this.esr = esr;
        borrower = new DoLeser(esr);
    }

    @Override
    protected void initCalledByColumnDataListArea() {
        mediaBarcode = initScanList(getAppResStr("Gruppenrueckgabe"), getAppResStr("Medien-Barcode"), getColumnNames().length - 2);
        mediaBarcode.addActionListener(event -> {
            generalActionBeginnung();
            // A command key typed into the barcode field is run and the field cleared; any other
            // text is taken as a copy's barcode.
            if (runCommandKey(mediaBarcode.getText(), 0)) {
                mediaBarcode.setText("");
            } else {
                returnMedia();
            }
            generalActionEnding();
        });
    }

    /** Each opening starts an empty protocol and count. */
    @Override
    public void published(int mode) {
        selectTableModel.removeAll();
        returnEvents.clear();
        resetMessage();
        mediaBarcode.setText("");
        EventQueue.invokeLater(mediaBarcode::requestFocusInWindow);
    }

    /** Takes the copy back from whoever borrowed it; no pupil is named before (a loan code then needs one). */
    private void returnMedia() {
        LendTransaction lendTransaction = Global.getInstance().getLendTransaction(esr);
        LendTransaction.BookResult result;
        // An empty pupil: returnMedia finds the borrower of the copy, and his name fills the last
        // column once the return is booked.
        borrower.newRow();
        // The transaction comes from Global for these session resources, so both settings and the
        // return are made under its lock.
        synchronized (lendTransaction) {
            lendTransaction.setAcceptReturnFromIdentifiedReaderOnly(false);
            lendTransaction.setReturnEvents(returnEvents);
            try {
                result = lendTransaction.returnMedia(borrower, mediaBarcode.getText(), null, false, createCertifier());
            } finally {
                // The events are detached even when returnMedia throws, so later returns elsewhere
                // never add to this screen's count.
                lendTransaction.setReturnEvents(null);
            }
        }
        // Rows accumulate: presenting a result must not clear the protocol.
        result.protocolToClear = false;
        result.newTitle = null;
        if (result.visualItems != null) {
            // Extends the row by one column, the pupil, which stays empty when nothing was booked.
            result.visualItems = Arrays.copyOf(result.visualItems, getColumnNames().length);
            result.visualItems[result.visualItems.length - 1] = result.booked ? borrower.getTitledFullName() : "";
        }
        present(result, mediaBarcode);
        if (result.booked) {
            // Pupils are counted by distinct leserNi: 5 events from 2 pupils read "5 … 2 …".
            count.setText(returnEvents.size() + " " + getAppResStr("Medien_von") + " "
                    + returnEvents.stream().mapToInt(returnEvent -> returnEvent.leserNi).distinct().count() + " " + getAppResStr("Lesern_zurueckgenommen"));
            setMessageToKeep(count);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        borrower.free();
    }

    /** As the rows of returnMedia, then the pupil. */
    @Override
    protected String[] getColumnNames() {
        // The returned list is extended here, so it must be modifiable.
        List<String> names = RuecknahmeTabInlay.getReturnColumnNames(this);
        names.add(getAppResStr("Leser"));
        return names.toArray(new String[0]);
    }
}

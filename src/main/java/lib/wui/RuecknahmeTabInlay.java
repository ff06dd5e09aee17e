package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.EventQueue;

import java.util.ArrayList;
import java.util.List;

import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.common.LendTransaction;
import lib.common.Parameter;
import lib.data.DoLeser;

/**
 * Return at the counter: each scanned media barcode is taken back through
 * LendTransaction.returnMedia; fee summaries and reservations come up as dialogs. The individual
 * return first identifies the reader and takes back only his media.
 */
public final class RuecknahmeTabInlay extends LoanStuffInlay {
    private final boolean individual;
    private final DesktopExtendedSessionResources esr;
    private MustTextField mediaBarcode;

    public RuecknahmeTabInlay(Owner owner, boolean individual, DesktopExtendedSessionResources esr) {
        super(owner, new Variant());
        this.individual = individual;
        this.esr = esr;
    }

    @Override
    protected void initCalledByColumnDataListArea() {
        // Passes the index of the last column, which getReturnColumnNames always makes Rueckgabe.
        mediaBarcode = initScanList(getAppResStr("Ruecknahme"), getAppResStr("Medien-Barcode"), getColumnNames().length - 1);
        mediaBarcode.addActionListener(event -> {
            generalActionBeginnung();
            // A command key is run instead of a return, and only then is the field cleared here.
            // After a return, present handles the field.
            if (runCommandKey(mediaBarcode.getText(), getReader().getIdentifyValueInt())) {
                mediaBarcode.setText("");
            } else {
                returnMedia();
            }
            generalActionEnding();
        });
    }

    /** The reader the returns are booked for: the identified one when individual, else the current one. */
    private DoLeser getReader() {
        // Read on each call, so a change of reader is picked up between scans.
        return individual ? esr.getIdentifiedReader() : esr.getCurrentReader();
    }

    /** Each opening starts an empty protocol; the individual return asks for the reader first. */
    @Override
    public void published(int mode) {
        // Rows and message of the previous opening are dropped.
        selectTableModel.removeAll();
        resetMessage();
        mediaBarcode.setText("");
        setTitle(getAppResStr("Ruecknahme"));
        if (individual) {
            // If the reader is not identified, the tab closes instead of opening.
            if (!identifyReader(getReader())) {
                owner.remove(this);
                return;
            }
            setTitle(getReaderTitle("Ruecknahme_von", getReader()));
        }
        // Focus is requested later, once the tab is shown, so the next scan lands in the barcode
        // field.
        EventQueue.invokeLater(mediaBarcode::requestFocusInWindow);
    }

    private void returnMedia() {
        LendTransaction lendTransaction = Global.getInstance().getLendTransaction(esr);
        LendTransaction.BookResult result;
        // The transaction comes from Global and may be shared. The lock keeps the flag and the
        // return it governs together.
        synchronized (lendTransaction) {
            lendTransaction.setAcceptReturnFromIdentifiedReaderOnly(individual);
            result = lendTransaction.returnMedia(getReader(), mediaBarcode.getText(), null, false, createCertifier());
        }
        // Presented outside the lock.
        present(result, mediaBarcode);
    }

    @Override
    protected String[] getColumnNames() {
        return getReturnColumnNames(this).toArray(new String[0]);
    }

    /** As the rows of returnMedia: signature and state only when the parameters show them. */
    static List<String> getReturnColumnNames(PublishableContainer inlay) {
        // The order must match the cells of the returned rows. Three to five columns; Rueckgabe is
        // always last.
        List<String> names = new ArrayList<>(List.of(inlay.getAppResStr("MA"), inlay.getAppResStr("Titel"), inlay.getAppResStr("Barcode")));
        if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_SIGNATUR_AT_RETURN)) {
            names.add(inlay.getAppResStr("Signatur"));
        }
        if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_MEDIA_STATE_AT_RETURN)) {
            names.add(inlay.getAppResStr("Zustand"));
        }
        names.add(inlay.getAppResStr("Rueckgabe"));
        return names;
    }
}

/*
 * Builds the loan list of the current reader on top of LoanStuffInlay. createListDataObjects,
 * getSelectionFields, getWhereCondition and getOrderByFields describe the DoAusl query, and
 * getRowObjects turns the current DoAusl row into a table row by loading the matching DoMedien and
 * DoKata rows. A listener on the current reader calls refresh(false), which reloads only when the
 * reader number differs from shownReaderNi, while prolonging forces a reload. destroy detaches
 * that listener before the parent part is destroyed, then frees the two lookup objects.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DataSelectionListener;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DefaultDateCellRenderer;
import de.lorvatra.wuic.MustButton;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;

import lib.actions.AccountPrintAction;
import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.data.DoAusl;
import lib.data.DoKata;
import lib.data.DoMedien;
import lib.data.DoUser;

/**
 * The account of the current reader: the media on loan with their due dates, red when overdue,
 * orange when due within LIMIT_MILLIES, else green. It prints the account and, for users who may
 * fix dates themselves, prolongs the selected loans until a chosen date (DlProlongUntil).
 */
public class AccountInlay extends LoanStuffInlay {
    /** Loans due within this time from now are "due soon" (three days). */
    public static final long LIMIT_MILLIES = 3L * 24 * 60 * 60 * 1000;

    private final DesktopExtendedSessionResources esr;
    private DoAusl doAusl;
    private DoMedien doMedien;
    private DoKata doKata;
    /**
     * Starts at -1, so the first refresh(false) loads unless the current reader number is itself
     * -1; afterwards it holds the reader whose loans are listed.
     */
    private int shownReaderNi = -1;
    /**
     * Kept in a field so destroy can remove this same instance; the identifier passed in is
     * ignored, and refresh reads the reader number again.
     */
    private final DataSelectionListener readerListener = identifier -> refresh(false);

    /** The list follows the current reader. */
    public AccountInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner, new Variant());
        this.esr = esr;
        // Registered in the constructor, so destroy must run to unregister it.
        esr.getCurrentReader().addDataSelectionListener(readerListener);
    }

    @Override
    protected void initCalledByColumnDataListArea() {
        setTitle(getAppResStr("Konto"));
        // The parent's select buttons and default buttons are dropped, leaving only print and,
        // where allowed, prolong.
        panelTop.remove(panelSelectButtons);
        panelButtons.removeAll();
        MustButton printButton = new MustButton(getAppResStr("Konto_drucken"));
        // shownReaderNi is read at click time, so the printout covers the reader whose loans are
        // currently listed.
        printButton.addActionListener(event -> new AccountPrintAction(shownReaderNi, this).run());
        panelButtons.add(printButton);
        // Checked once while the panel is built; a later change to the user's setting shows only
        // in a new inlay.
        if (isProlongationUntilAllowed()) {
            MustButton prolongButton = new MustButton(getAppResStr("Verlaengern_bis"));
            prolongButton.addActionListener(event -> {
                generalActionBeginnung();
                prolongSelectedUntil();
            });
            panelButtons.add(prolongButton);
        }
        // Column 3 is the due date, matching getColumnNames and getRowObjects.
        selectTable.getColumnModel().getColumn(3).setCellRenderer(new DefaultDateCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Selected rows keep the selection colours, and values that are not Dates get the
                // plain renderer.
                if (value instanceof Date && !isSelected) {
                    long due = ((Date) value).getTime();
                    // Red only after a full day has passed: a loan due 10 hours ago is not overdue
                    // here but turns orange, since it is also before now plus LIMIT_MILLIES; a
                    // loan due 30 hours ago is red with white text.
                    boolean overdue = due < System.currentTimeMillis() - 24L * 60 * 60 * 1000;
                    setForeground(overdue ? Color.WHITE : Color.BLACK);
                    // With now at day 0, a loan due on day 2 is orange (before day 3) and one due
                    // on day 4 is green.
                    setBackground(overdue ? Color.RED : due < System.currentTimeMillis() + LIMIT_MILLIES ? Color.ORANGE : Color.GREEN);
                }
                return this;
            }
        });
        setMaxColumnWidth(0, 40);
    }

    /** Users marked "VerlaeFix" (no individual due dates) may not choose a date. */
    private static boolean isProlongationUntilAllowed() {
        DoUser doUser = new DoUser();
        // When the user row cannot be loaded, the short circuit leaves fixed false, so prolonging
        // until a date stays allowed.
        boolean fixed = doUser.loadById(GlobalInWui.getInstance().getUserName()) && doUser.getBoolean("VerlaeFix");
        doUser.free();
        return !fixed;
    }

    /** Asks for the date and prolongs the selected loans until then (an empty date: the usual term). */
    private void prolongSelectedUntil() {
        Vector<Identifier> selected = selectTable.getSelectedIdentifiers();
        if (selected.isEmpty()) {
            setMessageToKeep(getAppResStr("Keine_Ausleihe_gewaehlt"));
            return;
        }
        DlProlongUntil dialog = new DlProlongUntil(getFrame());
        dialog.setVisible(true);
        // A cancelled dialog leaves the loans and the list unchanged.
        if (dialog.isCanceled()) {
            return;
        }
        // The selected identifiers are used as media numbers, and all of them go into one prolong
        // call for the current reader.
        int[] medienNis = selected.stream().mapToInt(Identifier::getIntIdentifier).toArray();
        Global.getInstance().getLendTransaction(esr).prolong(medienNis, dialog.getDate(), esr.getCurrentReader());
        // Forced because the reader is unchanged, so refresh(false) would skip the reload and keep
        // showing the old due dates.
        refresh(true);
        // The count is the number of loans passed to prolong.
        setMessageToKeep(medienNis.length + " " + getAppResStr("verlaengert"));
    }

    /** Reads the loans again; without force only when the current reader changed. */
    public void refresh(boolean force) {
        int readerNi = esr.getCurrentReader().getIdentifyValueInt();
        // Both the listener and the tab's reopening land here, so the list is reread on a forced
        // refresh or a reader change only.
        if (force || readerNi != shownReaderNi) {
            shownReaderNi = readerNi;
            refreshList();
        }
    }

    @Override
    protected DataObject createListDataObjects(DataObjectConstructionDetails details) {
        // All three share the construction details; only doAusl is returned as the list's data
        // object, and the other two serve as lookups in getRowObjects.
        doAusl = new DoAusl(details);
        doMedien = new DoMedien(details);
        doKata = new DoKata(details);
        return doAusl;
    }

    @Override
    protected String[] getColumnNames() {
        return new String[]{getAppResStr("MA"), getAppResStr("Titel"), getAppResStr("Barcode"), getAppResStr("Rueckgabe")};
    }

    @Override
    public String getSelectionFields() {
        return "MedienNi, Rueckgabe";
    }

    @Override
    protected String getWhereCondition() {
        // Reads the current reader at query time; after refresh this is the same number as
        // shownReaderNi.
        return "LeserNi = " + esr.getCurrentReader().getIdentifyValueInt();
    }

    @Override
    protected String getOrderByFields() {
        // Ascending due date, so the rows marked red come first.
        return "Rueckgabe";
    }

    @Override
    public Object[] getRowObjects() {
        // Two lookups per row: the media row supplies KatalogNi and the label, and the catalogue
        // row supplies the short title and the media type code.
        doMedien.load(doAusl.getInt("MedienNi"), "KatalogNi, MedienEtik");
        doKata.load(doMedien.getInt("KatalogNi"), "RAKkurz, MedArtKb");
        // The type code is trimmed before the lookup and the label for display, while the title is
        // shown as stored.
        return new Object[]{GlobalInWui.getInstance().getMedartObject(doKata.getText("MedArtKb").trim()), doKata.getText("RAKkurz"),
            doMedien.getText("MedienEtik").trim(), doAusl.getDate("Rueckgabe")};
    }

    @Override
    public void destroy() {
        // Removed first, so a reader change during teardown no longer reaches refresh.
        esr.getCurrentReader().removeDataSelectionListener(readerListener);
        super.destroy();
        // Only the two lookup objects created by this class are freed here.
        doMedien.free();
        doKata.free();
    }
}

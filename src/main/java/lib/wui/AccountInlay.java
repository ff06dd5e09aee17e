package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.wuic.DefaultDateCellRenderer;

import lib.common.DesktopExtendedSessionResources;
import lib.data.DoAusl;
import lib.data.DoKata;
import lib.data.DoMedien;

/**
 * The account of the current reader: the media on loan with their due dates.
 */
public class AccountInlay extends LoanStuffInlay {
    /** Loans due within this time from now are "due soon" (three days). */
    public static final long LIMIT_MILLIES = 3L * 24 * 60 * 60 * 1000;

    private final DesktopExtendedSessionResources esr;
    private DoAusl doAusl;
    private DoMedien doMedien;
    private DoKata doKata;
    private int shownReaderNi = -1;

    public AccountInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner, new Variant());
        this.esr = esr;
    }

    @Override
    protected void initCalledByColumnDataListArea() {
        setTitle(getAppResStr("Konto"));
        panelTop.remove(panelSelectButtons);
        panelButtons.removeAll();
        selectTable.getColumnModel().getColumn(3).setCellRenderer(new DefaultDateCellRenderer());
        setMaxColumnWidth(0, 40);
    }

    /** Reads the loans again; without force only when the current reader changed. */
    public void refresh(boolean force) {
        int readerNi = esr.getCurrentReader().getIdentifyValueInt();
        if (force || readerNi != shownReaderNi) {
            shownReaderNi = readerNi;
            refreshList();
        }
    }

    @Override
    protected DataObject createListDataObjects(DataObjectConstructionDetails details) {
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
        return "LeserNi = " + esr.getCurrentReader().getIdentifyValueInt();
    }

    @Override
    protected String getOrderByFields() {
        return "Rueckgabe";
    }

    @Override
    public Object[] getRowObjects() {
        doMedien.load(doAusl.getInt("MedienNi"), "KatalogNi, MedienEtik");
        doKata.load(doMedien.getInt("KatalogNi"), "RAKkurz, MedArtKb");
        return new Object[]{GlobalInWui.getInstance().getMedartObject(doKata.getText("MedArtKb").trim()), doKata.getText("RAKkurz"),
            doMedien.getText("MedienEtik").trim(), doAusl.getDate("Rueckgabe")};
    }

    @Override
    public void destroy() {
        super.destroy();
        doMedien.free();
        doKata.free();
    }
}

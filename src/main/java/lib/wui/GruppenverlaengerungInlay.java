/*
 * Lists the loans of one loan group and prolongs them all to a date the user enters. showLoans
 * fills the table and, in step with it, a map from each pupil to his copies. prolongUntil walks
 * that map and calls LendTransaction.prolong once per pupil, then relists. The group choice, each
 * publication and each prolongation all rebuild both structures through showLoans, so the map
 * never holds copies that the table does not show.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.wuic.AbstractDataListFrame;
import de.lorvatra.wuic.DefaultDateCellRenderer;
import de.lorvatra.wuic.MustButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.common.LendTransaction;
import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoLeser;

/**
 * Group prolongation of learning aids: the loans of a chosen loan group (class) are listed, and
 * all of them are prolonged until a date asked for (DlProlongUntil) through
 * LendTransaction.prolong, pupil by pupil.
 */
public final class GruppenverlaengerungInlay extends LoanStuffInlay {
    /**
     * Session resources handed to every data object and to the lend transaction created here.
     */
    private final DesktopExtendedSessionResources esr;
    /** The copies (MedienNi) on loan in the list, by pupil. */
    private final Map<Integer, List<Integer>> loansByPupil = new LinkedHashMap<>();
    /**
     * The chosen loan group, which decides whose loans showLoans lists.
     */
    private DataObjectChoice auslGru;

    /**
     * The Variant passed up takes part in the LoanStuffInlay set-up, and that set-up calls
     * initCalledByColumnDataListArea.
     */
    public GruppenverlaengerungInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner, new Variant());
        this.esr = esr;
    }

    /**
     * Turns the generic data list into a fixed loan list: showLoans builds the rows, so the search
     * buttons and the row editing buttons are removed.
     */
    @Override
    protected void initCalledByColumnDataListArea() {
        setTitle(getAppResStr("Gruppenverlaengerung"));
        panelTop.remove(panelSelectButtons);
        panelButtons.remove(buttonNew);
        panelButtons.remove(buttonProperties);
        panelButtons.remove(buttonCopy);
        panelButtons.remove(buttonDelete);
        // Column 0 is the media type (MA), which only needs a narrow cell.
        setMaxColumnWidth(0, 40);
        // Column 3 is Rueckgabe in getColumnNames, so the due dates get a date renderer.
        selectTable.getColumnModel().getColumn(3).setCellRenderer(new DefaultDateCellRenderer(true));
        newPanel();
        auslGru = new DataObjectChoice("", new DoAuslGru(), A.AUSLGRUBZ.getFieldName());
        currentAttributeList.append(getAppResStr("Ausleihgruppe"), auslGru);
        auslGru.addActionListener(event -> showLoans());
        MustButton prolong = new MustButton(getAppResStr("Verlaengern_bis"));
        panelButtons.add(prolong, 0);
        prolong.addActionListener(event -> {
            generalActionBeginnung();
            prolongUntil();
            generalActionEnding();
        });
        // FrThekeSl places its own status label below the content. Outside a frame of that kind,
        // the inlay builds its own status label.
        if (!(getFrame() instanceof AbstractDataListFrame)) {
            buildStatusLabel();
        }
    }

    /** Each opening lists the class's loans again. */
    @Override
    public void published(int mode) {
        // Lists the loans again for the group that is still chosen.
        showLoans();
    }

    /** Lists the loans of the class's pupils, by name and due date; the row's identifier is the copy. */
    private void showLoans() {
        // The table and the map are cleared together, so prolongUntil never acts on copies the
        // table no longer shows.
        selectTableModel.removeAll();
        loansByPupil.clear();
        int auslGruNi = auslGru.getSelectedIdentifier().getIntIdentifier();
        // If no group is chosen, the identifier is zero or below, and the list stays empty.
        if (auslGruNi <= 0) {
            return;
        }
        DoAusl doAusl = new DoAusl(esr);
        WhereConditionForPrepStmts ofClass = new WhereConditionForPrepStmts(doAusl);
        ofClass.append("l.AuslGruNi", "=", auslGruNi);
        // The query joins each loan to its copy, catalogue entry and reader. Sorting by surname,
        // first name and due date groups each pupil's rows together.
        doAusl.select("a.MedienNi, a.LeserNi, a.Rueckgabe, m.MedienEtik, k.RAKkurz, k.MedArtKb, l.Vorname, l.Nachname",
                "Ausleihe a join Medien m on m.MedienNi = a.MedienNi join Katalog k on k.KatalogNi = m.KatalogNi join Leser l on l.LeserNi = a.LeserNi",
                ofClass,
                "l.Nachname, l.Vorname, a.Rueckgabe");
        while (doAusl.nextRow()) {
            // The row's identifier is the copy (MedienNi). Its cells follow the order of
            // getColumnNames.
            selectTableModel.addIndexedRow(new Object[]{GlobalInWui.getInstance().getMedartObject(doAusl.getText("MedArtKb").trim()),
                doAusl.getText("RAKkurz"), doAusl.getText("MedienEtik").trim(), doAusl.getDate("Rueckgabe"),
                doAusl.getText("Vorname") + " " + doAusl.getText("Nachname")}, new Identifier(doAusl.getInt("MedienNi")));
            // Groups the copies by reader in list order. For example, rows for reader 7 with
            // copies 11 and 12, then reader 9 with copy 13, give {7: [11, 12], 9: [13]}.
            loansByPupil.computeIfAbsent(doAusl.getInt("LeserNi"), key -> new ArrayList<>()).add(doAusl.getInt("MedienNi"));
        }
        doAusl.free();
        repaintSelectTable();
    }

    /** Asks for the date and prolongs every loan of the class until then, each pupil's loans together. */
    private void prolongUntil() {
        // An empty map means no group is chosen or the group has no loans, so the dialog is not
        // shown.
        if (loansByPupil.isEmpty()) {
            setMessageToKeep(getAppResStr("Keine_Ausleihe_gewaehlt"));
            return;
        }
        DlProlongUntil dialog = new DlProlongUntil(getFrame());
        dialog.setVisible(true);
        // Cancelling the dialog leaves every loan unchanged.
        if (dialog.isCanceled()) {
            return;
        }
        LendTransaction lendTransaction = Global.getInstance().getLendTransaction(esr);
        DoLeser doLeser = new DoLeser(esr);
        for (Map.Entry<Integer, List<Integer>> pupilLoans : loansByPupil.entrySet()) {
            // Each pupil is loaded before his copies are prolonged, because prolong takes the
            // reader along with the copies.
            doLeser.load(pupilLoans.getKey());
            lendTransaction.prolong(pupilLoans.getValue().stream().mapToInt(Integer::intValue).toArray(), dialog.getDate(), doLeser);
        }
        doLeser.free();
        // The count is the number of rows listed before prolonging. It is read before showLoans
        // rebuilds the table, so it is not a count of confirmed prolongations. Three listed rows
        // give the message "3 verlaengert".
        int count = selectTableModel.getRowCount();
        showLoans();
        setMessageToKeep(count + " " + getAppResStr("verlaengert"));
    }

    @Override
    protected String[] getColumnNames() {
        // The column order must match the row arrays built in showLoans, and index 3 must stay the
        // date column set up in initCalledByColumnDataListArea.
        return new String[]{getAppResStr("MA"), getAppResStr("Titel"), getAppResStr("Barcode"), getAppResStr("Rueckgabe"),
            getAppResStr("Leser")};
    }
}

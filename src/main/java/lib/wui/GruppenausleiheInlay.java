package lib.wui;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.util.KeyValuePairAlpha;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.VariableChoice;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.common.LendTransaction;
import lib.common.Parameter;
import lib.data.A;
import lib.data.DoAuslGru;
import lib.data.DoKatAuslgru;
import lib.data.DoKata;
import lib.data.DoKataKurse;
import lib.data.DoLeser;

/**
 * Group lending of learning aids: a loan group (class) is chosen, then its pupils one after the
 * other; each scanned copy or loan code is lent to the pupil shown through LendTransaction.lend,
 * which warns of a title not planned for him. The titles lent by loan code (AuslK) that are
 * planned for a pupil go to every pupil of the class at once. A title is planned for a pupil when
 * it is planned for his class (KatAuslgru) or for one of his courses in his year (KataKurse).
 */
public final class GruppenausleiheInlay extends LoanStuffInlay {
    private final DesktopExtendedSessionResources esr;
    private final DoLeser pupil;
    private DataObjectChoice auslGru;
    private VariableChoice pupils;
    private MustTextField mediaBarcode;

    public GruppenausleiheInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner, new Variant());
        this.esr = esr;
        // One reader object is reused for every chosen pupil and freed in destroy.
        pupil = new DoLeser(esr);
    }

    @Override
    protected void initCalledByColumnDataListArea() {
        newPanel();
        auslGru = new DataObjectChoice("", new DoAuslGru(), A.AUSLGRUBZ.getFieldName());
        currentAttributeList.append(getAppResStr("Ausleihgruppe"), auslGru);
        pupils = new VariableChoice(new Object[0]);
        currentAttributeList.append(getAppResStr("Leser"), pupils);
        mediaBarcode = initScanList(getAppResStr("Gruppenausleihe"), getAppResStr("Medien-Barcode"), 3);
        MustButton next = new MustButton(getAppResStr("Naechster_Leser"));
        MustButton lendByCode = new MustButton(getAppResStr("Leihcode-Titel_ausleihen"));
        // The two buttons go before the existing ones, at positions 0 and 1.
        panelButtons.add(next, 0);
        panelButtons.add(lendByCode, 1);
        auslGru.addActionListener(event -> choosePupils());
        pupils.addActionListener(event -> choosePupil());
        next.addActionListener(event -> {
            // Stops at the last pupil; the pupils listener loads the newly selected one.
            if (pupils.getSelectedIndex() + 1 < pupils.getItemCount()) {
                pupils.setSelectedIndex(pupils.getSelectedIndex() + 1);
            }
        });
        lendByCode.addActionListener(event -> {
            generalActionBeginnung();
            lendLoanCodeTitles();
            generalActionEnding();
        });
        mediaBarcode.addActionListener(event -> {
            generalActionBeginnung();
            // A command key is tried first, with the pupil's id; only other input needs a pupil,
            // and an id of 0 or less means none is chosen.
            if (runCommandKey(mediaBarcode.getText(), pupil.getIdentifyValueInt())) {
                mediaBarcode.setText("");
            } else if (pupil.getIdentifyValueInt() <= 0) {
                setMessageToKeep(getAppResStr("Kein_Leser_gewaehlt"));
            } else {
                present(lend(mediaBarcode.getText()), mediaBarcode);
            }
            generalActionEnding();
        });
    }

    /** Lists the pupils of the chosen class by name; the first one is shown. */
    private void choosePupils() {
        pupils.removeAllItems();
        // An identifier of 0 or less means no class, which leaves the list empty.
        int auslGruNi = auslGru.getSelectedIdentifier().getIntIdentifier();
        if (auslGruNi > 0) {
            DoLeser doLeser = new DoLeser(esr);
            doLeser.select(new WhereConditionForPrepStmts(A.AUSLGRUNI, auslGruNi), "Nachname, Vorname");
            while (doLeser.nextRow()) {
                pupils.addItem(new KeyValuePairAlpha(String.valueOf(doLeser.getIdentifyValueInt()),
                        doLeser.getText("Nachname") + ", " + doLeser.getText("Vorname")));
            }
            doLeser.free();
        }
        // Runs even for an empty list, so the pupil and the title are reset.
        choosePupil();
    }

    /** The chosen pupil gets the scans; the title names him and his class. */
    private void choosePupil() {
        String key = pupils.getSelectedItemKey();
        // An empty key or a pupil that fails to load leaves a new empty row, which the scan
        // handler treats as no pupil when its id is 0 or less.
        if (key.isEmpty() || !pupil.load(Integer.parseInt(key))) {
            pupil.newRow();
            setTitle(getAppResStr("Gruppenausleihe"));
            return;
        }
        setTitle(getReaderTitle("Ausleihe_an", pupil));
        mediaBarcode.setText("");
        // Focus is requested after the current event is done, so the next scan lands in the
        // barcode field.
        EventQueue.invokeLater(mediaBarcode::requestFocusInWindow);
    }

    /** Lends the copy or loan code to the pupil, the title checked as planned for him; the row names him. */
    private LendTransaction.BookResult lend(String code) {
        LendTransaction lendTransaction = Global.getInstance().getLendTransaction(esr);
        LendTransaction.BookResult result;
        // The transaction comes from Global and is shared, so the decider is set and reset under
        // its lock; the finally keeps a later lend from inheriting it even when this one throws.
        synchronized (lendTransaction) {
            lendTransaction.setIssueDecider(this::isPlanned);
            try {
                result = lendTransaction.lend(pupil, code, null, createCertifier());
            } finally {
                lendTransaction.setIssueDecider(null);
            }
        }
        if (result.visualItems != null) {
            // copyOf pads the row with null or cuts it to five cells, matching the five columns of
            // getColumnNames; the fifth cell names the pupil.
            result.visualItems = Arrays.copyOf(result.visualItems, 5);
            result.visualItems[4] = pupil.getTitledFullName();
        }
        return result;
    }

    /** Lends each title with a loan code to every pupil of the class it is planned for. */
    private void lendLoanCodeTitles() {
        // Titles are collected before any lending starts: only non-empty loan codes, ordered by
        // code.
        List<Object[]> titles = new ArrayList<>();
        DoKata doKata = new DoKata(esr);
        WhereConditionForPrepStmts withCode = new WhereConditionForPrepStmts(doKata);
        withCode.append("LeihCode", "<>", "");
        doKata.select("KatalogNi, LeihCode", DoKata.TABLE_NAME, withCode, "LeihCode");
        while (doKata.nextRow()) {
            titles.add(new Object[]{doKata.getIdentifyValueInt(), doKata.getText("LeihCode")});
        }
        doKata.free();
        // The preview flag is read once for the whole run.
        boolean preview = Parameter.getInstance().getValueAsBoolean(Parameter.PREVIEW_NEXT_SCHOOL_YEAR);
        int booked = 0;
        for (int i = 0; i < pupils.getItemCount(); i++) {
            // Selecting each index loads that pupil into pupil through the listener; the last
            // pupil stays selected afterwards.
            pupils.setSelectedIndex(i);
            for (Object[] title : titles) {
                if (isPlanned((Integer) title[0], pupil.getIdentifyValueInt(), preview)) {
                    LendTransaction.BookResult result = lend((String) title[1]);
                    present(result, mediaBarcode);
                    // Every result is shown, but only booked loans count toward the final message.
                    booked += result.booked ? 1 : 0;
                }
            }
        }
        setMessageToKeep(booked + " " + getAppResStr("Titel_ausgeliehen"));
    }

    /** Whether the title is planned for the reader's class (next year's with the preview) or his courses. */
    private boolean isPlanned(int katalogNi, int leserNi, boolean previewNextYear) {
        DoLeser doLeser = new DoLeser(esr);
        DoAuslGru doAuslGru = new DoAuslGru(esr);
        DoKatAuslgru doKatAuslgru = new DoKatAuslgru(esr);
        DoKataKurse doKataKurse = new DoKataKurse(esr);
        try {
            doLeser.load(leserNi);
            int auslGruNi = doLeser.getInt(A.AUSLGRUNI);
            // With the preview, the successor of the reader's class replaces it when one is found;
            // otherwise the current class stays.
            if (previewNextYear && doAuslGru.loadNachfolgeKlasseFuer(doAuslGru.getAuslGruBz(doLeser))) {
                auslGruNi = doAuslGru.getIdentifyValueInt();
            }
            WhereConditionForPrepStmts byClass = new WhereConditionForPrepStmts(A.KATALOG_NI, katalogNi);
            byClass.append(A.AUSLGRUNI, auslGruNi);
            // A plan for the class is enough; the course check runs only without one.
            if (doKatAuslgru.count(A.KATALOG_NI.getFieldName(), byClass) > 0) {
                return true;
            }
            WhereConditionForPrepStmts byCourse = new WhereConditionForPrepStmts(doKataKurse);
            byCourse.append("KataKurse.KatalogNi", "=", katalogNi);
            byCourse.append("LeserKurse.LeserNi", "=", leserNi);
            // Courses count only in the pupil's year, or the next year with the preview.
            byCourse.append("LeserKurse.Jahrgang", "=", doLeser.getKlassenstufe(previewNextYear));
            // True only when the join returns at least one row.
            return doKataKurse.select("KataKurse.KatalogNi", "KataKurse join LeserKurse on KataKurse.KursKb = LeserKurse.KursKb",
                    byCourse, null) && doKataKurse.nextRow();
        } finally {
            // All four objects are freed on every return path, including the early one.
            doLeser.free();
            doAuslGru.free();
            doKatAuslgru.free();
            doKataKurse.free();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // pupil is freed only after the parent's teardown.
        pupil.free();
    }

    @Override
    protected String[] getColumnNames() {
        return new String[]{getAppResStr("MA"), getAppResStr("Titel"), getAppResStr("Barcode"), getAppResStr("Rueckgabe"),
            getAppResStr("Leser")};
    }
}

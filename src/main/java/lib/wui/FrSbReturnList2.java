package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.util.MustCalendar;
import de.lorvatra.wuic.MustDateField;

import java.awt.Frame;

/**
 * The media due by a date, per loan group: what is to be returned. A loan group passed in is
 * chosen beforehand.
 */
public final class FrSbReturnList2 extends ListReportDialog {

    private MustDateField rueckgabe;

    public FrSbReturnList2(Frame owner, Identifier auslGruNi) {
        super(owner, "Zurueckzugebende_Medien");
        // Without a loan group the default choice stays.
        if (auslGruNi != null) {
            auslGru.setSelectedItemKey(String.valueOf(auslGruNi.getIntIdentifier()));
        }
    }

    @Override
    protected void createGUI() {
        rueckgabe = createDateField(getAppResStr("Rueckgabe_bis"));
        // Preset to today, so everything due up to and including today is listed.
        rueckgabe.setDate(MustCalendar.getTodaySqlDate());
        super.createGUI();
    }

    @Override
    protected Query getQuery() {
        Query query = new Query().sections("g.AuslGruBz").column("Nachname", "l.Nachname").column("Vorname", "l.Vorname");
        // The bound is inclusive: a loan due on the chosen date is listed.
        return readerLimits(loanColumns(query).from(LOANS).where("a.Rueckgabe <= ?", rueckgabe.getSqlDate()))
                .orderBy("g.AuslGruBz, l.Nachname, l.Vorname, k.RAKkurz");
    }
}

package lib.wui;

import java.awt.Frame;

import lib.data.DoProjekt;

/**
 * The loans for a project: the project chosen heads the list of the loans of the readers chosen
 * (no column links a loan to a project).
 */
public final class FrSbProjectLoanList extends ListReportDialog {

    private DataObjectChoice projekt;

    public FrSbProjectLoanList(Frame owner) {
        super(owner, "Projekt-Ausleihen");
    }

    @Override
    protected void createGUI() {
        // The empty first entry means no project; getHeading adds a name only for index > 0.
        projekt = new DataObjectChoice("", new DoProjekt(), "ProjektBz");
        currentAttributeList.append(getAppResStr("Projekt"), projekt);
        // The project choice comes before the reader limits added by the base.
        super.createGUI();
    }

    @Override
    protected String getHeading() {
        // trim drops the trailing space left when no project is chosen.
        return (super.getHeading() + " " + (projekt.getSelectedIndex() > 0 ? projekt.getSelectedItem() : "")).trim();
    }

    @Override
    protected Query getQuery() {
        Query query = new Query().column("Nachname", "l.Nachname").column("Vorname", "l.Vorname").column("Ausleihgruppe", "g.AuslGruBz");
        // The project plays no part in the query; only the reader limits select loans.
        return readerLimits(loanColumns(query).from(LOANS)).orderBy("l.Nachname, l.Vorname, a.Rueckgabe");
    }
}

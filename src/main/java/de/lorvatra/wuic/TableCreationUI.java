package de.lorvatra.wuic;

import de.lorvatra.middle.MessageReceiver;

/**
 * Creates or updates the database tables at start, showing the progress on the load frame.
 */
public class TableCreationUI {
    /** Builds the tables; the application's table creator implements it. */
    public interface Creator {
        /**
         * Creates every table (todo 0, a new database) or brings the tables to the current
         * structure, reporting progress to the receiver; false on failure.
         */
        boolean createTables(int todo, MessageReceiver progress);
    }

    private final LoadFrame loadFrame;
    private final Creator creator;
    /**
     * Set only on refusal, so a 9 while this is false means the creation itself failed.
     */
    private boolean userVeto;

    public TableCreationUI(LoadFrame loadFrame, Creator creator) {
        this.loadFrame = loadFrame;
        this.creator = creator;
    }

    /**
     * A new database (todo 0) gets its tables without a question, so a first start runs
     * unattended; an update is done only if the user agrees. Returns 9 when the tables were not
     * made, so that the start skips what needs them, else 1.
     */
    public int perform(int todo) {
        if (todo != 0 && !StandardDialog.generalConfirme(loadFrame, text("Datenbank_aktualisieren"),
                new String[] {text("Die_Tabellenstruktur_der_Datenbank_wird_aktualisiert."), text("Wollen_Sie_fortfahren")})) {
            userVeto = true;
            return 9;
        }
        loadFrame.setStatusText(text(todo == 0 ? "Erstelle_Tabellen" : "Aktualisiere_Tabellen") + " ...");
        // Each progress message replaces the load frame's status text.
        return creator.createTables(todo, loadFrame::setStatusText) ? 1 : 9;
    }

    /** Whether the user refused the update. */
    public boolean isUserVeto() {
        return userVeto;
    }

    private static String text(String key) {
        return GlobalInWuicStd.getInstanceStd().getAppResStr(key);
    }
}

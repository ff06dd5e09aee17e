/*
 * Drives the list-table frames against a test database: FrStandort directly through its table
 * model, and FrAuslGru through the main window's menus on the event thread. In the model, column 0
 * holds the name and column 2 the delete flag, as the calls use them. The first test uses the
 * class-wide home folder; the second builds its own database.
 */
package de.lorvatra.wuic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.dataobj.Identifier;
import lib.Components;
import lib.TestDatabase;
import lib.data.DoAuslGru;
import lib.data.DoStandort;
import lib.wui.FrAuslGru;
import lib.wui.FrStandort;
import lib.wui.Main;

/**
 * The list table base through the locations table: rows are saved, unused ones marked, a used one
 * kept, a row without name refused; the loan groups as the main window's menu opens them.
 */
class DataTableAdministrationTest {

    @TempDir
    static Path home;

    @Test
    void locationsAreSavedMarkedWhenUnusedAndKeptWhenUsed() {
        TestDatabase.create(home);
        FrStandort frame = new FrStandort();
        DataTableAdministration.MainTableModel model = frame.mainTableModel;
        String[] names = { "Aula", "Keller", "Turm" };
        for (int row = 0; row < names.length; row++) {
            model.setValueAt(names[row], row, 0);
            model.setValueAt(Integer.toString(row + 1), row, 1);
        }
        save(frame);
        assertEquals(List.of("Aula", "Keller", "Turm"), locations());

        // Giving a loan group the Keller location puts Keller in use, so it must survive unused
        // marking and deletion.
        Identifier keller = model.getIdentifier(1);
        DoAuslGru doAuslGru = new DoAuslGru();
        doAuslGru.newRowWithNextIdentifierAllocation();
        doAuslGru.setText("AuslGruBz", "5a");
        doAuslGru.setInt("StOrtNi", (Integer) keller.getItems()[0]);
        assertTrue(doAuslGru.save());

        // Aula and Turm are unused and get marked, but Keller does not.
        assertEquals(2, frame.markNotUsed());
        assertFalse(model.isToDelete(1));
        // Keller is flagged for deletion by hand, and row 3, past the three locations, gets only a
        // column-1 value. That nameless row makes the whole save fail.
        model.setValueAt(Boolean.TRUE, 1, 2);
        model.setValueAt("9", 3, 1);
        save(frame);
        assertEquals(List.of("Aula", "Keller", "Turm"), locations(), "a row without name refuses the whole save");

        // Clearing the nameless row lets the save go through. Aula and Turm are deleted, while
        // Keller stays despite its flag because a loan group uses it.
        model.setValueAt("", 3, 1);
        save(frame);
        assertEquals(List.of("Keller"), locations());
    }

    @Test
    void theLoanGroupsEntryWithoutLocationsMarksTheGroupsNoReaderUses(@TempDir Path ownHome) throws Exception {
        TestDatabase.create(ownHome);
        // Only group 2, 5b, has a reader, so 5a and 6a are the groups expected to be marked
        // unused.
        TestDatabase.sql("insert into AuslGrupp (AuslGruNi, AuslGruBz) values (1, '5a'), (2, '5b'), (3, '6a')",
                "insert into Leser (LeserNi, Nachname, AuslGruNi) values (1, 'Muster', 2)");
        // Components are built and clicked on the event dispatch thread, and each step is waited
        // for.
        EventQueue.invokeAndWait(Main::rebuildMainFrame);
        JMenuBar bar = Main.getMainFrame().getJMenuBar();
        JMenu readers = Components.find(bar, JMenu.class).stream().filter(menu -> "Leser".equals(menu.getText())).findFirst().orElseThrow();
        JMenu choices = Components.find(readers.getPopupMenu(), JMenu.class).stream()
                .filter(menu -> "Auswahlboxinhalte".equals(menu.getText())).findFirst().orElseThrow();
        EventQueue.invokeAndWait(() -> Components.click(choices.getPopupMenu(), "Ausleihgruppen"));
        // The click opens the frame as its own window, which is found among the showing windows.
        FrAuslGru frame = (FrAuslGru) Arrays.stream(Window.getWindows()).filter(window -> window instanceof FrAuslGru && window.isShowing())
                .findFirst().orElseThrow();
        EventQueue.invokeAndWait(() -> Components.click(frame.getContentPane(), "Selektiere ungenutzte"));
        List<Object> marked = new ArrayList<>();
        for (int row = 0; row < frame.mainTableModel.getRowCount(); row++) {
            if (frame.mainTableModel.isToDelete(row)) {
                marked.add(frame.mainTableModel.getValueAt(row, 0));
            }
        }
        assertEquals(List.of("5a", "6a"), marked);
        frame.dispose();
        Main.getMainFrame().dispose();
    }

    /**
     * Treats the first component of the button panel as the save button.
     */
    private static void save(DataTableAdministration frame) {
        ((MustButton) frame.panelButtons.getComponent(0)).doClick();
    }

    /**
     * Reads all location names back from the database, sorted by StOrtBz, which is the order the
     * assertions expect.
     */
    private static List<String> locations() {
        List<String> names = new ArrayList<>();
        DoStandort doStandort = new DoStandort();
        doStandort.select("StOrtBz", null, "StOrtBz");
        while (doStandort.nextRow()) {
            names.add(doStandort.getText("StOrtBz"));
        }
        return names;
    }
}

package de.lorvatra.wuic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.dataobj.Identifier;
import lib.TestDatabase;
import lib.data.DoAuslGru;
import lib.data.DoStandort;
import lib.wui.FrStandort;

/**
 * The list table base through the locations table: rows are saved, unused ones marked, a used one
 * kept, a row without name refused.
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

        Identifier keller = model.getIdentifier(1);
        DoAuslGru doAuslGru = new DoAuslGru();
        doAuslGru.newRowWithNextIdentifierAllocation();
        doAuslGru.setText("AuslGruBz", "5a");
        doAuslGru.setInt("StOrtNi", (Integer) keller.getItems()[0]);
        assertTrue(doAuslGru.save());

        assertEquals(2, frame.markNotUsed());
        assertFalse(model.isToDelete(1));
        model.setValueAt(Boolean.TRUE, 1, 2);
        model.setValueAt("9", 3, 1);
        save(frame);
        assertEquals(List.of("Aula", "Keller", "Turm"), locations(), "a row without name refuses the whole save");

        model.setValueAt("", 3, 1);
        save(frame);
        assertEquals(List.of("Keller"), locations());
    }

    private static void save(DataTableAdministration frame) {
        ((MustButton) frame.panelButtons.getComponent(0)).doClick();
    }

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

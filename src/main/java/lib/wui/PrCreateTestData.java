/*
 * Rows are built in dependency order: the groups first, through group, with their new ids
 * collected in arrays; then the readers, which point at those ids; then titles and copies, where
 * each loan is booked right after its copy is saved, using the reader ids kept in leserNi. One
 * data object of each kind is reused for all its rows and freed at the end.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.io.Logger;

import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoLeserGru;
import lib.data.DoMedArt;
import lib.data.DoMedien;

/**
 * Makes a small set of test data through the data objects, from the first user's Spezial menu:
 * two reader groups, two classes, ten readers, five titles with two copies each and three loans.
 */
public final class PrCreateTestData {
    private static final String[] NACHNAMEN = {"Albers", "Becker", "Cramer", "Dietz", "Ebert", "Fink", "Gerlach", "Hahn", "Illner", "Jung"};
    private static final String[] VORNAMEN = {"Anna", "Ben", "Clara", "David", "Emma", "Felix", "Greta", "Hannes", "Ida", "Jonas"};
    private static final String[] TITEL = {"Die Schatzinsel", "Momo", "Emil und die Detektive", "Der kleine Prinz", "Krabat"};

    public PrCreateTestData() {
        GlobalInWui esr = GlobalInWui.getInstance();
        // Index 0 holds the pupil group and index 1 the teacher group, the order the reader loop
        // below relies on.
        int[] leserGruNi = {group(new DoLeserGru(esr), "LeserGruBz", "Schueler"), group(new DoLeserGru(esr), "LeserGruBz", "Lehrer")};
        int[] auslGruNi = {group(new DoAuslGru(esr), "AuslGruBz", "5a"), group(new DoAuslGru(esr), "AuslGruBz", "6b")};
        DoLeser doLeser = new DoLeser(esr);
        int[] leserNi = new int[NACHNAMEN.length];
        for (int i = 0; i < NACHNAMEN.length; i++) {
            doLeser.newRowWithNextIdentifierAllocation();
            leserNi[i] = doLeser.getIdentifyValueInt();
            // The card ID is derived from the new reader id, so reader id 7 gets 90000 + 7 =
            // 90007.
            doLeser.setText("AusweisId", String.valueOf(90000 + leserNi[i]));
            doLeser.setText("Nachname", NACHNAMEN[i]);
            doLeser.setText("Vorname", VORNAMEN[i]);
            // Only the last reader (i = 9) is a teacher: he gets the second reader group and loan
            // group 0, while pupils alternate by index, i = 4 going to 5a and i = 5 to 6b.
            boolean teacher = i == NACHNAMEN.length - 1;
            doLeser.setInt("LeserGruNi", leserGruNi[teacher ? 1 : 0]);
            doLeser.setInt("AuslGruNi", teacher ? 0 : auslGruNi[i % 2]);
            doLeser.save();
        }
        DoKata doKata = new DoKata(esr);
        DoMedien doMedien = new DoMedien(esr);
        DoAusl doAusl = new DoAusl(esr);
        for (int i = 0; i < TITEL.length; i++) {
            doKata.newRowWithNextIdentifierAllocation();
            doKata.setText("RAKkurz", TITEL[i]);
            doKata.setText("Titel", TITEL[i]);
            doKata.setText("MedArtKb", DoMedArt.StaticShortDescriptions[0]);
            doKata.save();
            for (int copy = 0; copy < 2; copy++) {
                doMedien.newRowWithNextIdentifierAllocation();
                doMedien.setInt("KatalogNi", doKata.getIdentifyValueInt());
                // The barcode is 80000 plus the copy's own id, which the new row already has here.
                doMedien.setText("MedienEtik", String.valueOf(80000 + doMedien.getIdentifyValueInt()));
                doMedien.save();
                // Only the first copy of each of the first three titles is lent, title i to reader
                // i, which gives three loans.
                if (copy == 0 && i < 3) {
                    doAusl.book(doMedien.getIdentifyValueInt(), leserNi[i]);
                }
            }
        }
        doLeser.free();
        doKata.free();
        doMedien.free();
        doAusl.free();
        Logger.getInstance().info(getClass(), "test data created");
    }

    /**
     * Creates one row naming the group, saves it and returns its id, which is taken before the
     * object is freed.
     */
    private static int group(DataObject group, String column, String name) {
        group.newRowWithNextIdentifierAllocation();
        group.setText(column, name);
        group.save();
        int id = group.getIdentifyValueInt();
        group.free();
        return id;
    }
}

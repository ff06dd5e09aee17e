/*
 * Exports loans of selected readers to a CSV file with one header row and one row per loan.
 * perform registers the data objects and the reader, catalog and media export aids, then writes
 * the header. It then walks the loan groups ordered by name, and outputAuslGru writes each
 * matching reader's loans whose return date is before a cutoff; a final pass covers readers with
 * group number 0. Loans of media copies come from Ausleihe joined to Medien and Katalog, and
 * catalog-level loans from AuslK joined to Katalog. set supplies the filters; left unset they are
 * 0 or null, which disables each one.
 */
package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.CsvExportAid;
import de.lorvatra.middle.ExemptibleManagerImplementation;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;
import de.lorvatra.util.MustCalendar;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Date;

import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoAuslK;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoMedien;
import lib.data.KursChoices;
import lib.wui.GlobalInWui;

public class SlowListCsvExport extends ExemptibleManagerImplementation implements InterruptibleProcess2 {

    private final DesktopExtendedSessionResources esr;
    
    private final String fileName;
    /**
     * Java charset name; UTF8 is an accepted alias of UTF-8.
     */
    private String charSet = "UTF8";
    /**
     * Filters from set: group numbers of 0 or less mean no restriction, and previewDays moves the
     * cutoff date into the future.
     */
    private int auslGruNi;
    private KursChoices kursChoices;
    private int leserGruNi;
    private int previewDays;
    
    /**
     * Created in perform and reused by outputAuslGru for every group; each export aid is
     * constructed on one of them.
     */
    private DoLeser doLeser;
    private DoAusl doAusl;
    private DoMedien doMedien;
    private DoKata doKata;
    private DoAuslK doAuslK;
    
    private LeserCsvExportAid leserAid;
    private KatalogCsvExportAid katalogAid;
    private MedienCsvExportAid medienAid;

    public SlowListCsvExport(DesktopExtendedSessionResources esr, String fileName) {
        this.esr = esr;
        this.fileName = fileName;
    }
    
    @Override
    public String getName() {
        return "Slow List CSV Export";
    }

    /**
     * Stores the filters for the next perform call.
     */
    public void set(int auslGruNi, KursChoices kursChoices, int leserGruNi, int previewDays) {
        this.auslGruNi = auslGruNi;
        this.kursChoices = kursChoices;
        this.leserGruNi = leserGruNi;
        this.previewDays = previewDays;
    }
    
    @Override
    public void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer,
                        StatusInfoPresenter statusInfoPresenter) {
        // When the data manager computes return dates dynamically, they are brought up to date
        // before anything is read.
        if (Global.getInstance().getDataManager().isDynamicReturnDateComputing()) {
            Global.getInstance().getDataManager().actualizeReturnDate(GlobalInWui.getInstance());
        }
        // try-with-resources closes the writer also on failure; any exception is logged and
        // rethrown as IllegalStateException.
        try (OutputStreamWriter streamWriter = new OutputStreamWriter(Files.newOutputStream(Paths.get(fileName)),
                charSet)) {
            DoAuslGru doAuslGru = new DoAuslGru(this.esr);
            register(doAuslGru);
            register(doLeser = new DoLeser(this.esr));
            register(doAusl = new DoAusl(this.esr));
            register(doMedien = new DoMedien(this.esr));
            register(doKata = new DoKata(this.esr));
            register(doAuslK = new DoAuslK(this.esr));

            register(leserAid = new LeserCsvExportAid(this.esr, doLeser));
            register(katalogAid = new KatalogCsvExportAid(this.esr, doKata));
            register(medienAid = new MedienCsvExportAid(this.esr, doMedien));

            // Header row: reader, catalog and media columns, then the loan and return date
            // columns, ending with CRLF like every data row.
            StringBuffer buffer = new StringBuffer();
            leserAid.addHeaders(buffer);
            katalogAid.addHeaders(buffer);
            medienAid.addHeaders(buffer);
            CsvExportAid.addValue("AuslDatum", buffer);
            CsvExportAid.addValue("Ruecknahme", buffer);
            buffer.append("\r\n");

            streamWriter.write(buffer.toString());
            WhereCondition whereCondition = new WhereCondition();
            // Without a group filter all loan groups are walked, ordered by their name.
            if (auslGruNi > 0) {
                whereCondition.append("AuslGruNi", auslGruNi);
            }
            doAuslGru.select(whereCondition, "AuslGruBz");
            while (doAuslGru.nextRow()) {
                Logger.getInstance().debug(getClass(), doAuslGru.getText(A.AUSLGRUBZ));
                // The current group name is shown as progress status.
                statusInfoPresenter.setStatusInformation(doAuslGru.getText(A.AUSLGRUBZ));
                outputAuslGru(doAuslGru.getInt(A.AUSLGRUNI), streamWriter, buffer);
            }
            doAuslGru.closeQuery();
            Logger.getInstance().debug(getClass(), this.esr.getFrameworkResourceString("TEXT_NO_STATEMENT"));
            // After the groups, readers with loan group number 0 are exported in a separate pass.
            outputAuslGru(0, streamWriter, buffer);


            // The prepared statements reused for each reader are closed once at the end.
            doAusl.closePreparedStatementsForWhereCondition();
            doAuslK.closePreparedStatementsForWhereCondition();
        } catch (Exception e) {
            Logger.getInstance().error(getClass(), e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes one CSV row per loan for each reader in the given group that matches the reader
     * group, course and year filters, with readers ordered by last and first name.
     */
    private void outputAuslGru(int auslGruNi, OutputStreamWriter streamWriter, StringBuffer buffer) throws IOException {
        WhereConditionForPrepStmts whereLesersInAuslgru = new WhereConditionForPrepStmts(doLeser);
        whereLesersInAuslgru.append(A.AUSLGRUNI, auslGruNi);
        if (this.leserGruNi > 0)
            whereLesersInAuslgru.append("LeserGruNi", this.leserGruNi);
        String kurs = "";
        String jahrgang = "";
        // Only the first course key of kursChoices is used as a filter.
        if (kursChoices != null) {
            jahrgang = kursChoices.getJahrgang();
            String[] kursKbs = kursChoices.getKursKbs();
            if (kursKbs.length > 0) {
                kurs = kursKbs[0];
            }
        }
        if (kurs != null && !kurs.isEmpty()) {
            // quotes are doubled so the course key stays a plain SQL literal
            whereLesersInAuslgru.append("LeserNi in (select LeserNi from LeserKurse where KursKb = '" + kurs.replace("'", "''") +"')");
        }
        if (jahrgang != null && !jahrgang.isEmpty()) {
            whereLesersInAuslgru.append("Jahrgang", jahrgang);
        }

        // Cutoff is today, or today plus previewDays whole days, e.g. previewDays 3 adds 3 *
        // 86400000 ms; loans with Rueckgabe before it are exported.
        Date grenzDatum = MustCalendar.getTodaySqlDate();        
        if (this.previewDays > 0) {
            grenzDatum = new Date(grenzDatum.getTime() + 86400000L * this.previewDays);
        }

        doLeser.select(whereLesersInAuslgru, "Nachname, Vorname");
        while (doLeser.nextRow()) {
            leserAid.addValues(buffer);

            String tableAuslMediOnKata =
                    "(Ausleihe left join Medien on Medien.MedienNi = Ausleihe.MedienNi) left join Katalog on Katalog.KatalogNi = Medien.KatalogNi";

            // Media copy loans: each row loads the copy and its catalog entry before the aids add
            // their values.
            WhereConditionForPrepStmts whereAusl = new WhereConditionForPrepStmts(doAusl);
            whereAusl.append(A.LESER_NI, doLeser.getInt(A.LESER_NI));
            whereAusl.append("Rueckgabe", "<", grenzDatum);        	
            doAusl.select("*", tableAuslMediOnKata, whereAusl, "SortFolge");
            while (doAusl.nextRow()) {
                doMedien.load(doAusl.getInt(A.MEDIEN_NI));
                doKata.load(doMedien.getInt(A.KATALOG_NI));

                // A fresh buffer per row keeps the header and earlier rows from being written
                // again.
                buffer = new StringBuffer();
                leserAid.addValues(buffer);
                katalogAid.addValues(buffer);
                medienAid.addValues(buffer);

                CsvExportAid.addValue(doAusl.getDate("AuslDatum"), buffer);
                CsvExportAid.addValue(doAusl.getDate("Rueckgabe"), buffer);

                buffer.append("\r\n");
                streamWriter.write(buffer.toString());
            }

            doAusl.closeQuery();

            // The media object is moved to a new row before the catalog-level loans, which have no
            // media copy but still pass through medienAid.
            doMedien.newRow();

            // Catalog-level loans from AuslK use the same reader and cutoff conditions and load
            // only the catalog entry.
            String tableAuslKOnKata = "AuslK left join Katalog on Katalog.KatalogNi = AuslK.KatalogNi";

            WhereConditionForPrepStmts whereAuslK = new WhereConditionForPrepStmts(doAuslK);
            whereAuslK.append(A.LESER_NI, doLeser.getInt(A.LESER_NI));
            whereAuslK.append(A.LESER_NI, doLeser.getInt(A.LESER_NI));
            whereAuslK.append("Rueckgabe", "<", grenzDatum);
            doAuslK.select("*", tableAuslKOnKata, whereAuslK, "SortFolge");
            while (doAuslK.nextRow()) {
                doKata.load(doAuslK.getInt(A.KATALOG_NI));

                buffer = new StringBuffer();
                leserAid.addValues(buffer);
                katalogAid.addValues(buffer);
                medienAid.addValues(buffer);

                CsvExportAid.addValue(doAuslK.getDate("AuslDatum"), buffer);
                CsvExportAid.addValue(doAuslK.getDate("Rueckgabe"), buffer);

                buffer.append("\r\n");
                streamWriter.write(buffer.toString());
            }
            doAuslK.closeQuery();
        }
        doLeser.closeQuery();
    }
}

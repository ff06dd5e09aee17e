/*
 * Builds the nested data for a list of loans that are past a cutoff date: lending groups contain
 * reader groups, reader groups contain readers, and readers contain their loans. One SQL query
 * joins loans with readers, media, catalog, both group tables and courses, narrowed by optional
 * filters. Every row becomes a flat RawQueryDto, and the list of rows is then regrouped level by
 * level with streams. The rows are regrouped in query order, which is sorted by lending group,
 * reader group, reader and media number, so each level keeps that order.
 */
package lib.service;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lib.data.A;
import lib.data.DoAusl;
import lib.dto.slowListDocx.AuslGruppeDto;
import lib.dto.slowListDocx.AusleiheDto;
import lib.dto.slowListDocx.KatalogDto;
import lib.dto.slowListDocx.LeserDto;
import lib.dto.slowListDocx.LeserGruppeDto;
import lib.dto.slowListDocx.MedienDto;
import lib.dto.slowListDocx.RawQueryDto;

public class SlowListDocxService {


    /**
     * A non-positive auslGru or leserGru, a null or empty jahrgang, or a null or empty kurse array
     * leaves that filter out of the query.
     */
    public List<AuslGruppeDto> getAuslGruppeList(Identifier auslGru, Identifier leserGru, String jahrgang, String[] kurse, Date stichtag) {
        DataObject doAus = new DoAusl();
        doAus.openQuery(
                getQueryString(auslGru, leserGru, jahrgang, kurse));
        List<RawQueryDto> rawQueryDtoList = new ArrayList<>();
        while (doAus.nextRow()) {
            // Only loans whose RUECKGABE date is strictly before stichtag are kept; a loan due
            // exactly at stichtag or later is skipped.
            if (!doAus.getDate("RUECKGABE").before(stichtag)) {
                continue;
            }
            RawQueryDto rawQueryDto = new RawQueryDto();
            rawQueryDto.setAuslgruNi(new Identifier(doAus.getInt(A.AUSLGRUNI)));
            rawQueryDto.setAuslgruName(doAus.getText(A.AUSLGRUBZ));
            rawQueryDto.setLeserGruNi(new Identifier(doAus.getInt(A.LESERGRUNI)));
            rawQueryDto.setLeserGruName(doAus.getText("leserGruBz"));
            rawQueryDto.setLeserNi(new Identifier(doAus.getInt(A.LESER_NI)));
            rawQueryDto.setFirstName(doAus.getText("VORNAME"));
            rawQueryDto.setLastName(doAus.getText("NACHNAME"));
            rawQueryDto.setPrivatePhone(doAus.getText("FONPRIVAT"));
            rawQueryDto.setOfficePhone(doAus.getText("FONGESCH"));
            rawQueryDto.setPrivateEmail(doAus.getText("EMAILPRIV"));
            rawQueryDto.setOfficeEmail(doAus.getText("EMAILGESCH"));
            rawQueryDto.setEndDate(doAus.getDate("RUECKGABE"));
            rawQueryDto.setKatalogNi(new Identifier(doAus.getInt(A.KATALOG_NI)));
            rawQueryDto.setTitle(doAus.getText("RAKKURZ"));
            rawQueryDto.setSystemID(doAus.getText("SYSTEMID"));
            rawQueryDto.setSignFort(doAus.getText("SIGNFORT"));
            rawQueryDto.setType(doAus.getText("MEDARTKB"));
            rawQueryDto.setMedienNi(new Identifier(doAus.getInt(A.MEDIEN_NI)));
            rawQueryDto.setMedienEtik(doAus.getText("MEDIENETIK"));
            rawQueryDtoList.add(rawQueryDto);
        }
        // distinct() compares with the DTO's equals, so repeated groups merge only as far as
        // AuslGruppeDto defines equality.
        List<AuslGruppeDto> auslGruppeDtoList = rawQueryDtoList.stream()
                .map(i -> new AuslGruppeDto(i.getAuslgruNi(), i.getAuslgruName()))
                .distinct()
                .collect(Collectors.toList());
        auslGruppeDtoList.forEach(auslGruppe -> {
            // The reader groups listed under a lending group are only those seen in rows of that
            // lending group, so one reader group can appear under several lending groups.
            List<LeserGruppeDto> leserGruppeDtoList = rawQueryDtoList.stream()
                    .filter(i -> i.getAuslgruNi().getIntIdentifier() == auslGruppe.getIdentifier().getIntIdentifier())
                    .map(i -> new LeserGruppeDto(i.getLeserGruNi(), i.getLeserGruName()))
                    .distinct()
                    .collect(Collectors.toList());
            leserGruppeDtoList.forEach(leserGruppe -> {
                auslGruppe.getLeserGruppeList().add(leserGruppe);
                // Readers are matched on both group levels, so a reader's rows land only under the
                // pair of groups they were selected with.
                List<LeserDto> leserDtoList = rawQueryDtoList.stream()
                        .filter(i -> i.getLeserGruNi().getIntIdentifier() == leserGruppe.getIdentifier().getIntIdentifier()
                                && i.getAuslgruNi().getIntIdentifier() == auslGruppe.getIdentifier().getIntIdentifier())
                        .map(i -> new LeserDto(i.getLeserNi(), i.getFirstName(), i.getLastName(),
                                i.getPrivatePhone(), i.getOfficePhone(), i.getPrivateEmail(), i.getOfficeEmail()))
                        .distinct()
                        .collect(Collectors.toList());
                leserDtoList.forEach(leser -> {
                    leserGruppe.getLeserList().add(leser);
                    // Loans are matched on reader, reader group and lending group together, and
                    // each is built from catalog data, media data and the RUECKGABE date.
                    List<AusleiheDto> ausleiheDtoList = rawQueryDtoList.stream()
                            .filter(i -> i.getLeserNi().getIntIdentifier() == leser.getIdentifier().getIntIdentifier()
                                    && i.getLeserGruNi().getIntIdentifier() == leserGruppe.getIdentifier().getIntIdentifier()
                                    && i.getAuslgruNi().getIntIdentifier() == auslGruppe.getIdentifier().getIntIdentifier())
                            .map(i -> new AusleiheDto(new KatalogDto(i.getKatalogNi(), i.getTitle(), i.getSystemID(), i.getSignFort(), i.getType()),
                                    new MedienDto(i.getMedienNi(), i.getMedienEtik()), i.getEndDate()))
                            .distinct()
                            .collect(Collectors.toList());
                    ausleiheDtoList.forEach(ausleihe -> leser.getAusleiheList().add(ausleihe));
                });

            });
        });
        return auslGruppeDtoList;
    }


    /**
     * Returns one SELECT statement with its FROM, an optional WHERE and a fixed ORDER BY; each
     * part ends in a space so the parts can be joined directly.
     */
    private String getQueryString(Identifier auslgruni, Identifier leserGruNi, String jahrgang, String[] kurse) {
        // The inner JOIN to Katalog drops loans whose media row has no catalog row. DISTINCT
        // collapses the duplicate rows that the LeserKurse join produces when a reader has several
        // courses, since no course column is selected.
        String FROM = String.format("SELECT DISTINCT ag.%s, ag.%s, lg.%s, lg.%s, l.%s, l.%s, l.%s, l.%s, l.%s, l.%s, l.%s, " +
                        "m.%s, a.%s, a.%s, k.%s, k.%s, k.%s, k.%s, k.%s " +
                        "FROM %s a " +
                        "LEFT JOIN %s l ON a.%s=l.%s " +
                        "LEFT JOIN %s m ON a.%s=m.%s " +
                        "JOIN %s k ON m.%s=k.%s " +
                        "LEFT JOIN %s ag ON l.%s=ag.%s " +
                        "LEFT JOIN %s lg ON l.%s=lg.%s " +
                        "LEFT JOIN %s ku ON l.%s=ku.%s ",
                A.AUSLGRUNI.getFieldName(), A.AUSLGRUBZ.getFieldName(),
                A.LESERGRUNI.getFieldName(), "leserGruBz",
                A.LESER_NI.getFieldName(), "Nachname", "Vorname", "emailPriv", "FonPrivat", "emailGesch", "FonGesch",
                A.MEDIENETIK.getFieldName(),
                A.MEDIEN_NI.getFieldName(), "Rueckgabe",
                A.KATALOG_NI.getFieldName(), "RAKKURZ",
                "SYSTEMID", "SIGNFORT", "MEDARTKB",
                "Ausleihe",
                "Leser", A.LESER_NI.getFieldName(), A.LESER_NI.getFieldName(),
                "Medien", A.MEDIEN_NI.getFieldName(), A.MEDIEN_NI.getFieldName(),
                "Katalog", A.KATALOG_NI.getFieldName(), A.KATALOG_NI.getFieldName(),
                "AuslGrupp", A.AUSLGRUNI.getFieldName(), A.AUSLGRUNI.getFieldName(),
                "LeserGrupp", A.LESERGRUNI.getFieldName(), A.LESERGRUNI.getFieldName(),
                "LeserKurse", A.LESER_NI.getFieldName(), A.LESER_NI.getFieldName());
        List<String> whereStmts = new ArrayList<>();
        // Group filters apply only for positive identifiers; 0 means all groups.
        if (auslgruni.getIntIdentifier() > 0) {
            String groupWhereStmt = String.format("l.%s=%s",
                    A.AUSLGRUNI.getFieldName(), auslgruni.getIntIdentifier());
            whereStmts.add(groupWhereStmt);
        }
        if (leserGruNi.getIntIdentifier() > 0) {
            String groupWhereStmt = String.format("l.%s=%d",
                    A.LESERGRUNI.getFieldName(), leserGruNi.getIntIdentifier());
            whereStmts.add(groupWhereStmt);
        }
        // single quotes are doubled so the values stay inside the SQL string literals
        if (jahrgang != null && !jahrgang.isEmpty()) {
            String kurswhereStmt = String.format("ku.%s='%s'",
                    A.JAHRGANG.getFieldName(), jahrgang.replace("'", "''"));
            whereStmts.add(kurswhereStmt);
        }
        if (kurse != null && kurse.length > 0) {
            // Course values are joined with OR and wrapped in parentheses so the AND between
            // filters still holds; kurse {"5a","5b"} gives "(ku.<course field>='5a' OR ku.<course
            // field>='5b')".
            String kurswhereStmt = Arrays.stream(kurse)
                    .map(k -> String.format("ku.%s='%s'", A.KURS_KB.getFieldName(), String.valueOf(k).replace("'", "''")))
                    .collect(Collectors.joining(" OR "));
            kurswhereStmt = "(" + kurswhereStmt + ")";
            whereStmts.add(kurswhereStmt);
        }
        // With no filters the query has no WHERE clause at all, and all loans that match the joins
        // are returned.
        String WHERE = "";
        if (!whereStmts.isEmpty()) {
            WHERE = WHERE + "WHERE " + String.join(" AND ", whereStmts) + " ";
        }
        // This sort order is what keeps each level of the grouped result in group, reader and
        // media order.
        String ORDERBY = String.format("ORDER BY %s, %s, %s, %s", A.AUSLGRUNI.getFieldName(),
                A.LESERGRUNI.getFieldName(), A.LESER_NI.getFieldName(), A.MEDIEN_NI.getFieldName());
        return FROM + WHERE + ORDERBY;
    }

}

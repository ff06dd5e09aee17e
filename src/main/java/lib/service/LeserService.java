/*
 * Reads reader records for reports and letters: readers with their loan counts grouped by lending
 * group, a reader's full name, and the reader fields that letter and mail DTOs need. Every method
 * loads or selects through the shared doLeser field and frees it before returning, so calls must
 * not overlap. setSalutationForSlowMailReaderDto depends on the identifier set by
 * getSlowMailReaderDto to reload the same reader.
 */
package lib.service;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoLeser;
import lib.dto.ReaderLoanCountDto;
import lib.dto.SlowLetterReaderDto;
import lib.dto.SlowMailReaderDto;

public class LeserService {
    private final DoLeser doLeser = new DoLeser();

    /**
     * Collects readers without a lending group first (group 0), then each existing group in turn,
     * so the result is ordered by group in that sequence.
     */
    public List<ReaderLoanCountDto> getReadersWithLoanCount() {
        List<ReaderLoanCountDto> resultList = new ArrayList<>();
        DoAuslGru doAuslGru = new DoAuslGru();
        doAuslGru.select(A.AUSLGRUNI.getFieldName());
        resultList.addAll(getReadersWithLoanCount(new Identifier(0)));
        while (doAuslGru.nextRow()) {
            resultList.addAll(getReadersWithLoanCount(doAuslGru.getIdentifier()));
        }
        doAuslGru.free();
        doLeser.free();
        return resultList;
    }

    /**
     * Returns the readers of a single lending group, each with the group's name and the reader's
     * number of loans.
     */
    public List<ReaderLoanCountDto> getReadersWithLoanCount(Identifier auslgruni) {
        List<ReaderLoanCountDto> resultList = new ArrayList<>();
        DoAusl doAusl = new DoAusl();
        DoAuslGru doAuslGru = new DoAuslGru();
        // Group names are cached per call so each group record is loaded at most once, however
        // many readers belong to it.
        Map<Identifier, String> auslGruBzMap = new HashMap<>();
        if (auslgruni.getIntIdentifier() == 0) {
            doLeser.select("LeserNi, Vorname, Nachname, AkademGrad, " + A.AUSLGRUNI.getFieldName(), new WhereCondition(doLeser, A.AUSLGRUNI, 0));
        } else {
            doLeser.select("LeserNi, Vorname, Nachname, AkademGrad, " + A.AUSLGRUNI.getFieldName(), new WhereCondition(doLeser, A.AUSLGRUNI, auslgruni.getIntIdentifier()));
        }
        while (doLeser.nextRow()) {
            Identifier auslGruNi = new Identifier(doLeser.getInt(A.AUSLGRUNI.getFieldName()));
            // When the group record cannot be loaded, for example for group 0, nothing is cached
            // and the group name in the DTO is null.
            if (!auslGruBzMap.containsKey(auslGruNi) && doAuslGru.load(auslGruNi, A.AUSLGRUBZ.getFieldName())) {
                auslGruBzMap.put(doAuslGru.getIdentifier(), doAuslGru.getText(A.AUSLGRUBZ));
            }
            // The loan count is the number of loan rows whose reader number equals this reader's
            // identifier, queried once for each reader row.
            resultList.add(new ReaderLoanCountDto(doLeser.getText("Nachname"), doLeser.getText("Vorname"), doLeser.getText("AkademGrad"),
                    auslGruNi, auslGruBzMap.get(auslGruNi),
                    doAusl.count(A.LESER_NI.getFieldName(), doLeser.getIdentifier().getIntIdentifier())));
        }
        doAusl.free();
        doAuslGru.free();
        doLeser.free();
        return resultList;
    }

    public String getFullName(Identifier leserNi) {
        doLeser.load(leserNi, "Vorname, Nachname");
        // The format puts first name before last name, separated by one space.
        var fullName = String.format("%s %s", doLeser.getText("Vorname"), doLeser.getText("Nachname"));
        doLeser.free();
        return fullName;
    }

    /**
     * Builds the letter DTO; isSingleMahnung is passed through to the address and salutation
     * helpers, which pick the form.
     */
    public SlowLetterReaderDto getSlowLetterReaderDto(Identifier leserNi, boolean isSingleMahnung) {
        // The reader is loaded with the identifier passed in, and that same
        // value is stored as the record's identifier.
        doLeser.load(leserNi);
        SlowLetterReaderDto slowLetterReaderDto = new SlowLetterReaderDto();
        slowLetterReaderDto.setIdentifier(leserNi);
        slowLetterReaderDto.setAuslGruNi(new Identifier(doLeser.getInt(A.AUSLGRUNI)));
        slowLetterReaderDto.setLeserGruNi(new Identifier(doLeser.getInt(A.LESERGRUNI)));
        slowLetterReaderDto.setAddressLines(doLeser.getAdresslines(isSingleMahnung));
        slowLetterReaderDto.setLastName(doLeser.getText("Nachname"));
        slowLetterReaderDto.setSalutation(doLeser.getSalutation(isSingleMahnung));
        slowLetterReaderDto.setReportMsg(doLeser.getText(A.REPORT_MSG));
        doLeser.free();
        return slowLetterReaderDto;
    }

    /**
     * Copies the reader's names, group, report message and three mail addresses into a new DTO; no
     * salutation is set here.
     */
    public SlowMailReaderDto getSlowMailReaderDto(Identifier leserNi) {
        doLeser.load(leserNi);
        SlowMailReaderDto dto = new SlowMailReaderDto();
        dto.setIdentifier(leserNi);
        dto.setLeserGruNi(new Identifier(doLeser.getInt(A.LESERGRUNI)));
        dto.setTitledFullName(doLeser.getTitledFullName());
        dto.setTitledFullNameErBe(doLeser.getTitledFullNameErBe());
        dto.setLastName(doLeser.getText("Nachname"));
        dto.setReportMsg(doLeser.getText(A.REPORT_MSG));
        dto.setMailGuardian(doLeser.getText("ErBeEmail"));
        dto.setProfessionalMail(doLeser.getText("emailGesch"));
        dto.setPrivateMail(doLeser.getText("emailPriv"));

        doLeser.free();
        return dto;
    }

    /**
     * Reloads the reader named by the DTO's identifier, so the DTO must already carry one, then
     * fills in the salutation and returns the same DTO.
     */
    public SlowMailReaderDto setSalutationForSlowMailReaderDto(SlowMailReaderDto dto, boolean isSingleMahnung) {
        doLeser.load(dto.getIdentifier());
        dto.setSalutation(doLeser.getSalutation(isSingleMahnung));
        doLeser.free();
        return dto;
    }
}

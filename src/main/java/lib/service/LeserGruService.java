/*
 * Loads one reader group and returns its MahnTxBeg and MahnTxEnd texts as the begin and closing
 * texts of a LeserGruDueTextDto.
 */
package lib.service;

import de.lorvatra.dataobj.Identifier;

import lib.data.DoLeserGru;
import lib.dto.LeserGruDueTextDto;

public class LeserGruService {
    private final DoLeserGru doLeserGru = new DoLeserGru();

    public LeserGruDueTextDto getLeserGruppeDueText(Identifier leserGruNi) {
        LeserGruDueTextDto dto = new LeserGruDueTextDto();
        doLeserGru.load(leserGruNi);
        dto.setGruBeginText(doLeserGru.getText("MahnTxBeg"));
        dto.setGruClosingText(doLeserGru.getText("MahnTxEnd"));
        doLeserGru.free();
        return dto;
    }
}

package lib.common;

import de.lorvatra.dataobj.Identifier;

import lib.dto.LeserGruDueTextDto;
import lib.service.LeserGruService;

/**
 * Defines methods that can be implemented by classes generating slow
 * notifications, like {@link SlowMail}
 */
public interface SlowNotificationsInterface {

  /**
   * Returns the reader group beginning text
   * @param leserGruNi The reader group for which the text has to be retrieved
   * @return the text assigned to the reader group, or from parameters if it is empty
   */
  default String getReaderGroupBeginningText(Identifier leserGruNi) {
    String beginningText = Parameter.getInstance().getDueText1();
    LeserGruDueTextDto leserDueTextDto = new LeserGruService().getLeserGruppeDueText(leserGruNi);
    if (!leserDueTextDto.getGruBeginText().isEmpty()) {
      beginningText = leserDueTextDto.getGruBeginText();
    }
    return beginningText;
  }

  /**
   * Returns the reader group closing text
   * @param leserGruNi The reader group for which the text has to be retrieved
   * @return the text assigned to the reader group, or from parameters if it is empty
   */
  default String getReaderGroupClosingText(Identifier leserGruNi) {
    String closingText = Parameter.getInstance().getDueText2();
    LeserGruDueTextDto leserDueTextDto = new LeserGruService().getLeserGruppeDueText(leserGruNi);
    if (!leserDueTextDto.getGruClosingText().isEmpty()) {
      closingText = leserDueTextDto.getGruClosingText();
    }
    return closingText;
  }
}

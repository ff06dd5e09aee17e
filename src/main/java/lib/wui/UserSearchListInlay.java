/*
 * Lists users matching prefix filters typed into two text fields, and uses the same fields to
 * choose the sort column and the row text. Only getWhereCondition updates listMode, so
 * getOrderByFields and getRowString reflect the field contents as of its last call. The New button
 * passes the typed id on to the associated property inlay before the inherited new action runs.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.wuic.AbstractDataListInlay;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.SimpleDataListInlay;

import lib.data.DoUser;

public class UserSearchListInlay extends SimpleDataListInlay {
  private MustTextField tfBenBezeich, tfBenutzerId;

  /**
   * Sort and row-text modes; id order is the initial and fallback mode.
   */
  private static final int LIST_BY_BenutzerId=0, LIST_BY_BenBezeich=1;
  private int listMode=LIST_BY_BenutzerId;


  public UserSearchListInlay(AbstractDataListInlay.Owner owner) {
    super(owner);
  }

  protected void initCalledBySimpleDataListDetailArea() {
    setHelpContext("Admin","useradm");
    
    newPanel();
    tfBenutzerId = createTextField(getAppResStr("Benutzer-ID"),20);
    // Only the id field gets a 255-character limit; the description field keeps its default.
    tfBenutzerId.setMaxChars(255);
    tfBenBezeich = createTextField(getAppResStr("Bezeichnung"),20);
    // Gives the id field initial focus, so typing starts in the id filter.
    tfBenutzerId.requestFocusInWindow();
  }

  protected DataObject createListDataObjects(DataObjectConstructionDetails details) {
    return new DoUser(details);
  }


  public String getSelectionFields() {
    // BenutzerNi is selected but never shown in the row text.
    return "BenutzerNi, BenutzerId, BenBezeich";
  }

  public String getWhereCondition() {
    // Description order is chosen only when the id field is empty and the description field is
    // not. Example: id "" and description "Mei" gives BenBezeich; both empty or both filled gives
    // BenutzerId.
    listMode=LIST_BY_BenutzerId;
    if (tfBenutzerId.getText().equals("") & !tfBenBezeich.getText().equals("")) {
      listMode=LIST_BY_BenBezeich;
    }
    WhereCondition condition = createWhereCondition();
    // The trailing % turns each filled field into a prefix match, for example "ab" becomes "ab%".
    // Filled fields are both appended; empty fields add nothing.
    if (tfBenutzerId.getText().length()>0) condition.append("BenutzerId",tfBenutzerId.getText()+"%");
    if (tfBenBezeich.getText().length()>0) condition.append("BenBezeich",tfBenBezeich.getText()+"%");
    return condition.toString();
  }

  public String getOrderByFields() {
    switch (listMode) {
      case LIST_BY_BenBezeich: return "BenBezeich";
      case LIST_BY_BenutzerId: return "BenutzerId";
      default: return "";
    }
  }

  public String getRowString() {
    String resultS;
    switch (listMode) {
      case LIST_BY_BenBezeich:
        // The sort column comes first in the row text, so the list reads in its sort order.
        resultS=getListDataObject().getText("BenBezeich") + " / " + getListDataObject().getText("BenutzerId");
        break;
      case LIST_BY_BenutzerId:
      default:
        resultS=getListDataObject().getText("BenutzerId") + " / " + getListDataObject().getText("BenBezeich");
    };
    return resultS;
  }

  protected void newButtonAction() {
    ((UserPropertyInlay) getAssociatedPropertyAdministrationInlay()).setDefaultBenuId(tfBenutzerId.getText());
    super.newButtonAction();
  }
}

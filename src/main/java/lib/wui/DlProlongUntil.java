/*
 * Provides one cached dialog for picking an optional end date for an extension, prefilled from the
 * special lend date when the global state has one. Input is accepted only if the date is
 * well-formed and passes the field's range check. The dialog performs no action of its own, and
 * the chosen date is exposed only through getDate().
 */
package lib.wui;

import de.lorvatra.wuic.MustDateField;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;
import java.sql.Date;

import lib.common.Global;

public final class DlProlongUntil extends ParameterDialog {
  private static DlProlongUntil instance;
  private MustDateField until;

  public static DlProlongUntil getInstance(Frame mainFrame) {
    // Created lazily on the first call; later calls return the same dialog and ignore their frame
    // argument.
    if(instance == null) {
      instance = new DlProlongUntil(mainFrame);
    }

    return instance;
  }

  public DlProlongUntil(Frame mainframe) {
    super(StandardDialog.optimize(mainframe));
    setTitle(getAppResStr("Verlaengerung"));
    newPanel();
    until = createDateField(getAppResStr("Bis_Datum"));
    optional();
    if(Global.getInstance().getSpecialLendDate() != null) {
      until.setDate(Global.getInstance().getSpecialLendDate());
    }

    creationEnding();
  }

  @Override public void setVisible(boolean b) {
    // Reapplied on every show so that Enter triggers OK.
    getRootPane().setDefaultButton(buttonOk);
    super.setVisible(b);
  }

  public void setTargetDate(Date targetDate) {
    until.setDate(targetDate);
    // Selecting the whole text lets the user overwrite the preset date simply by typing.
    until.selectAll();
  }

  @Override protected boolean isInputAccepted() {
    // Each failed check selects the text, refocuses the field and adds a lasting status message
    // before rejecting.
    if(!until.isContentValid()) {
      until.selectAll();
      until.requestFocusInWindow();
      statusLabel.addRemainStatus(getAppResStr("Formal_ungueltig"));
      return false;
    }
    if(!until.isInRange(0, 10)) {
      until.selectAll();
      until.requestFocusInWindow();
      statusLabel.addRemainStatus(getAppResStr("Datum_ausserhalb_des_zulaessigen_Bereichs"));
      return false;
    }

    return true;
  }

  @Override protected void act() {}

  public Date getDate() {
    return until.getSqlDate();
  }
}

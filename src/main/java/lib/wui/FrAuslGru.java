/*
 * Administers the table of DoAuslGru records with four columns and adds a button that marks unused
 * entries and reports how many were marked. isInUse counts a group as used when a DoLeser record
 * references its unique key.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lib.common.Global;
import lib.common.R;
import lib.data.A;
import lib.data.DoAuslGru;
import lib.data.DoLeser;

public final class FrAuslGru extends DataTableAdministration {
  private DoLeser doLeser;

  public static FrAuslGru getOrCreateMainInstance() {
    return (FrAuslGru) getOrCreateMainInstance(FrAuslGru.class);
  }

  public FrAuslGru() {
    setTitle(R.getString("Ausleihgruppen"));
    // Index 2 is the third column, which getColumnNames maps to AuslGruBzF.
    setColumnToolTip(2, R.getString("Folgeklasse_TTT"));

    MustButton but = new MustButton(R.getString("Selektiere_ungenutzte"));
    but.setToolTipText(R.getString("Selektiere_ungenutzte_TTT"));
    panelButtons.add(but);
    but.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent aEvent) {
        // The action is bracketed by generalActionBeginning and generalActionEnding, with a wait
        // cursor shown while markNotUsed runs; the returned count is kept as the message.
        generalActionBeginning();
        setCursor(MustDialog.waitCursor);
        int count = markNotUsed();
        setMessageToKeep(count + " " + R.getString("Eintraege_selektiert"));
        setCursor(MustDialog.defaultCursor);
        generalActionEnding();
      }
    });
  }

  protected DataObject getAssignedDataObject() {
    return new DoAuslGru();
  }

  protected String[] getColumnLabels() {
    return new String[] {
        R.getString("Ausleihgruppe"), getTranslation("TEXT_POS"), R.getString("Folgeklasse"), R.getString("Archiv")
    };
  }

  /**
   * Must keep the same order and length as getColumnLabels, because the two arrays are matched by
   * position.
   */
  protected String[] getColumnNames() {
    return new String[] {
        "AuslGruBz", A.SORTPOS.getFieldName(), "AuslGruBzF", "AuslGruIstArchiv"
    };
  }

  protected boolean isInUse(Identifier auslGruNi) {
    // The DoLeser object is created on first use and reused for every later check.
    if(doLeser == null) {
      doLeser = new DoLeser(GlobalInWui.getInstance());
    }

    if(doLeser.contains(assignedDataObject.getUniqueKeyName(), auslGruNi)) {
      return true;
    }

    if(Global.isOrderModule()) {
      // Bestellmodul: noch keine Prüfung
    }
    return false;
  }
}

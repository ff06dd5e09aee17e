/*
 * Shows and edits the plan details for one subject key. For each DoKata entry that has group
 * assignments, it lists the assigned groups with duration and purchase fields, reader counts per
 * group and per class level, and an order quantity with its value. load() builds the whole panel
 * from the database and then fills the fields from stored DoBedarPos and DoBestellP rows;
 * okButtonAction() writes every field back. Changing a quantity recomputes that row's value and
 * the total in the title. load() and outKlassenstufenSumme() share running counters held in
 * fields, so they must be called in the order load() uses.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.middle.StandardDecimalFormat;
import de.lorvatra.wuic.MustCheckBox;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.PropertyAdministration;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.JLabel;

import lib.common.R;
import lib.data.A;
import lib.data.DoAuslGru;
import lib.data.DoBedarPos;
import lib.data.DoBedarfPl;
import lib.data.DoBestellP;
import lib.data.DoFachber;
import lib.data.DoKatAuslgru;
import lib.data.DoKata;
import lib.data.DoSperrKat;

public class FrBedarfPlDetails extends PropertyAdministration {
  /**
   * One catalog row of the panel: its key, its unit price, its per-group input fields, its order
   * quantity field, and a label showing quantity times price.
   */
  private class Pos {
    private int katalogNi; // DoKata
    private double normPreis;

    /**
     * One group assignment of the catalog row, holding its class level, its group key and the
     * editable duration and purchase fields.
     */
    private class Group {
      private int klassenStufe;
      private int auslGruNi; // DoAusGru
      MustIntField dauer = new MustIntField(2);
      MustCheckBox kauf = new MustCheckBox("Kauf");

      public Group() {
        dauer.setToolTipText("Nutzungsdauer");
        kauf.setToolTipText("Kauf statt Ausleihe");
      }
    }

    private Vector<Group> groups = new Vector<>();
    MustIntField bestMenge = new MustIntField(4);
    /**
     * Quantity seen when the field gained focus; it lets focus loss skip recomputation when the
     * value is unchanged.
     */
    int bestMengGained;
    JLabel info = new JLabel();

    public Pos(int katalogNr, double normPreis) {
      this.katalogNi = katalogNr;
      this.normPreis = normPreis;
      bestMenge.addFocusListener(new FocusListener() {

        public void focusGained(FocusEvent aEvent) {
          bestMengGained = bestMenge.getIntValue();
        }

        public void focusLost(FocusEvent aEvent) {
          if(bestMenge.getIntValue() != bestMengGained) {
            computeInfo();
            double sum = 0;
            // Sums price times quantity over all positions. For example, rows at 12.50 x 4 and
            // 8.00 x 3 give 74.00 in the title.
            for(Pos position : posis) {
              sum += position.normPreis * position.bestMenge.getIntValue();
            }
            setTitle(doBedarfPl.getText("BedarfPlBz") + " / " + StandardDecimalFormat.getInstance().format(sum) + " \u20ac");
          }
        }
      });
    }

    public double computeInfo() {
      double value = normPreis * bestMenge.getIntValue();
      info.setText(StandardDecimalFormat.getInstance().format(value));
      return value;
    }
  }

  private Vector<Pos> posis = new Vector<>();

  private DoFachber doFachber = new DoFachber();
  private DoKata doKata = new DoKata(GlobalInWui.getInstance());
  private DoKatAuslgru doKatAuslgru = new DoKatAuslgru();
  private DoAuslGru doAuslGru = new DoAuslGru();
  private DoAuslGru doAuslGru2 = new DoAuslGru();
  private DoBedarfPl doBedarfPl = new DoBedarfPl();
  private DoBedarPos doBedarPos = new DoBedarPos();
  private DoBestellP doBestellP = new DoBestellP();
  private DoSperrKat doSperrKat = new DoSperrKat();

  private int bedarfPlNi;
  /**
   * Set to one less than the first group's class level in a row; outKlassenstufenSumme() uses it
   * to recognize that first level.
   */
  private int nachkommendeKlassenStufeMehrjaehrig;
  private int countLeserNachfolgeKlasse;
  /**
   * Below zero means no class level has been seen yet for the current catalog row, so no subtotal
   * is written before its first group. load() resets it to -1 after each row.
   */
  private int lastKlassenStufe = -2;
  private int sumKlassenstufe = 0;
  private int sumKlassenstufenNachfolger = 0;
  private int sumKlassenstufenNachfolgerMehrjaehrig;

  public static FrBedarfPlDetails getOrCreateMainInstance() {
    return (FrBedarfPlDetails) getOrCreateMainInstance(FrBedarfPlDetails.class);
  }

  public FrBedarfPlDetails() {
    creationEnding();
  }

  protected void packIfNotLaidOut() {
  // packing is done in load()
  }

  protected void load(Identifier lastKey, int keyValue) {
    newPanel();
    // Lists only entries whose FachberNi equals keyValue and which appear in KatAuslgru, ordered
    // by SortFolge.
    doKata.select("*", "FachberNi = " + keyValue + " and KatalogNi in (select KatalogNi from KatAuslgru)", "SortFolge");
    posis.clear();
    while(doKata.nextRow()) {
      int countLeserGesamt = 0;
      nachkommendeKlassenStufeMehrjaehrig = 0;
      sumKlassenstufe = 0;
      sumKlassenstufenNachfolger = 0;
      sumKlassenstufenNachfolgerMehrjaehrig = 0;
      Pos pos = new Pos(doKata.getIdentifyValueInt(), doKata.getDouble("NormPreis"));
      posis.add(pos);
      currentAttributeList.appendInfoLine(" ");
      currentAttributeList.append("Titel", doKata.getRAKline1() + " / " + doKata.getText("ISBN"));
      currentAttributeList.boldLastLine();
      int sperrKatNi = doKata.getInt("SperrKatNi");
      if(sperrKatNi > 0) {
        doSperrKat.load(sperrKatNi);
        currentAttributeList.append(R.getString("Sperrung"), doSperrKat.getText("SperrKatBz"));
      }
      currentAttributeList.append("Aktuell", doKata.getAmountOverview(GlobalInWui.getInstance()) + (doKata.getBoolean("Vergriffen") ? " - " + R.getString("vergriffen") + "!" : ""));
      currentAttributeList.append("Zustand", doKata.getMedienZustaendeString());

      // The shared query object is locked while its result set is iterated and closed.
      synchronized(doKatAuslgru) {
        doKatAuslgru.openQuery(" select * from KatAuslgru left join AuslGrupp on KatAuslgru.AuslGruNi = AuslGrupp.AuslGruNi where KatalogNi = " + doKata.getIdentifyValueInt() + " order by position, Klassenstu, AuslGruBz");
        while(doKatAuslgru.nextRow()) {
          int auslGruNi = doKatAuslgru.getInt("AuslGruNi");
          doAuslGru.load(auslGruNi);
          int klassenStufe = doAuslGru.getKlassenStufe();
          if(nachkommendeKlassenStufeMehrjaehrig == 0) {
            nachkommendeKlassenStufeMehrjaehrig = klassenStufe - 1;
          }
          // When the class level changes, the previous level's subtotal is written and the
          // per-level sums restart. Rows are ordered by position and then by level, so equal
          // levels arrive in runs.
          if((klassenStufe != lastKlassenStufe) && (lastKlassenStufe > 0)) {
            outKlassenstufenSumme();
            sumKlassenstufe = 0;
            sumKlassenstufenNachfolger = 0;
          }
          Pos.Group group = pos.new Group();
          pos.groups.add(group);
          group.klassenStufe = klassenStufe;
          group.auslGruNi = doAuslGru.getIdentifyValueInt();
          currentAttributeList.append(doAuslGru.getText("AuslGruBz"), group.dauer);
          currentAttributeList.append(group.kauf);

          // verwendete Klassen vzw und nachfolgende
          countLeserNachfolgeKlasse = 0;
          // The successor group's reader count is taken only when one exists for this group name;
          // otherwise it stays 0 and the successor text is omitted.
          if(doAuslGru2.loadNachfolgeKlasseFuer(doAuslGru.getText("AuslGruBz"))) {
            countLeserNachfolgeKlasse = doKata.countLeser(doAuslGru2.getIdentifyValueInt());
          }
          int countLeser = doKata.countLeser(auslGruNi);
          sumKlassenstufe += countLeser;
          sumKlassenstufenNachfolger += countLeserNachfolgeKlasse;
          countLeserGesamt += countLeser;

          String zeile = "  (derzeit " + countLeser + " Schüler";
          if(countLeserNachfolgeKlasse > 0) {
            zeile += " / nachfolgende " + doAuslGru2.getText("AuslGruBz") + " hat " + countLeserNachfolgeKlasse + " Schüler";
          }
          zeile += ")";
          currentAttributeList.append(zeile);

          lastKlassenStufe = klassenStufe;
        }
        // Writes the subtotal of the last level, which the change check inside the loop never
        // reaches.
        if(lastKlassenStufe > 0) {
          outKlassenstufenSumme();
        }
        doKatAuslgru.closeQuery();
      }

      currentAttributeList.append("Bestellmenge", pos.bestMenge);
      currentAttributeList.append(" Wert: ");
      currentAttributeList.append(pos.info);
      currentAttributeList.append("\u20ac");
      // Example: levels 5 (10 readers, 12 in the successor) and 6 (8 readers) set the reference to
      // 4. The level-5 subtotal adds 12, and sumKlassenstufe keeps only the last level's 8, so the
      // line ends with 12 - 8 = 4.
      currentAttributeList.append("  (derzeit " + countLeserGesamt + " Schüler / Su. " + nachkommendeKlassenStufeMehrjaehrig + " - Su. " + lastKlassenStufe + " = " + (sumKlassenstufenNachfolgerMehrjaehrig - sumKlassenstufe) + " Schüler)");
      lastKlassenStufe = -1;
    }
    doKata.closeQuery();

    double sum = 0;
    // The plan key comes from lastKey, while keyValue selects the subject; the stored rows are
    // found by plan key, group and catalog key.
    bedarfPlNi = lastKey.getIntIdentifier();
    doBedarfPl.load(bedarfPlNi);
    for(Pos pos : posis) {
      // Quantities are editable only while the plan's BearStatus text is exactly "0".
      pos.bestMenge.setEnabled("0".equals(doBedarfPl.getText("BearStatus")));
      for(Pos.Group group : pos.groups) {
        // A stored position sets both fields. Without one, only the purchase box is preset, from
        // the catalog's NurKauf flag. Reloading doKata here is possible because its listing query
        // was closed above.
        if(doBedarPos.load(bedarfPlNi, group.auslGruNi, pos.katalogNi)) {
          group.dauer.setIntValue(doBedarPos.getInt(A.NUTZUNGSDAUER));
          group.kauf.setSelected(doBedarPos.getBoolean("KaufVerm"));
        } else {
          doKata.load(pos.katalogNi);
          group.kauf.setSelected(doKata.getBoolean("NurKauf"));
        }
      }
      // Only positions with a stored order row add to the title total.
      if(doBestellP.load(bedarfPlNi, pos.katalogNi)) {
        pos.bestMenge.setIntValue(doBestellP.getInt("Menge"));
        sum += pos.computeInfo();
      }
    }
    doFachber.load(keyValue);
    setTitle(doBedarfPl.getText("BedarfPlBz") + " / " + doFachber.getText("FachberBz") + " / " + StandardDecimalFormat.getInstance().format(sum) + " \u20ac");

    // Packs once the content exists, then enforces a minimum of 200 by 200. For example, a packed
    // 150 by 400 window becomes 200 by 400.
    if(!isLaidOut() || (getSize().width < 100)) {
      super.packIfNotLaidOut();
      int width = getSize().width;
      int height = getSize().height;
      boolean setOne = false;
      if(width < 200) {
        width = 200;
        setOne = true;
      }
      if(height < 200) {
        height = 200;
        setOne = true;
      }
      if(setOne) {
        setSize(width, height);
      }
    }
  }

  /**
   * Writes the subtotal line for lastKlassenStufe. It adds that level's successor count to the
   * multi-year sum only for the first level of the row, the one directly above the reference
   * level.
   */
  private void outKlassenstufenSumme() {
    String txt = "derzeit " + Integer.toString(sumKlassenstufe) + " Schüler / nachfolgend " + sumKlassenstufenNachfolger + " Schüler";
    currentAttributeList.append("Klassenstufe  " + lastKlassenStufe, txt);
    if(lastKlassenStufe == nachkommendeKlassenStufeMehrjaehrig + 1) {
      sumKlassenstufenNachfolgerMehrjaehrig += sumKlassenstufenNachfolger;
    }
  }

  /**
   * Upserts one DoBedarPos row per group and one DoBestellP row per position. When load finds no
   * row, a new one is created with its keys; the current field values are then saved before the
   * inherited OK handling runs.
   */
  protected boolean okButtonAction() {
    for(Pos pos : posis) {
      for(Pos.Group group : pos.groups) {
        if(!doBedarPos.load(bedarfPlNi, group.auslGruNi, pos.katalogNi)) {
          // neuer Eintrag
          doBedarPos.newRow();
          doBedarPos.setInt("BedarfPlNi", bedarfPlNi);
          doBedarPos.setInt("KatalogNi", pos.katalogNi);
          doBedarPos.setInt("AuslGruNi", group.auslGruNi);
        }
        doBedarPos.setInt("NutzDauer", group.dauer.getIntValue());
        doBedarPos.setBoolean("KaufVerm", group.kauf.isSelected());
        doBedarPos.save();
      }
      if(!doBestellP.load(bedarfPlNi, pos.katalogNi)) {
        // neuer Eintrag
        doBestellP.newRow();
        doBestellP.setInt("BedarfPlNi", bedarfPlNi);
        doBestellP.setInt("KatalogNi", pos.katalogNi);
      }
      doBestellP.setInt("Menge", pos.bestMenge.getIntValue());
      doBestellP.save();
    }
    return super.okButtonAction();
  }

  public boolean acceptsClosingDueToInactivity() {
    return true;
  }

  /**
   * Returns true for every reason code, so this window never vetoes closing.
   */
  public boolean isClosingAllowed(int closingReason) {
    return true;
  }
}

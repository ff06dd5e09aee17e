/*
 * Shows the total of due charges as a clickable label; a click opens a detail dialog that lists
 * every reader with a positive charge. updateDueChargeText refreshes the label text and the dialog
 * table in the same call, so the two stay in step.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.MustLabel;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.dto.ReaderDueChargeDto;
import lib.service.LeserService;

public final class DueChargeLabel extends MustLabel {
  private final ReadersDueChargeDetailDialog readerDetailDialog;
  private final LeserService service;

  public DueChargeLabel() {
    readerDetailDialog = new ReadersDueChargeDetailDialog();
    service = new LeserService();

    addMouseListener(new MouseListener() {

      @Override public void mouseClicked(MouseEvent e) {
        readerDetailDialog.setVisible(true);
      }

      @Override public void mousePressed(MouseEvent e) {}
      @Override public void mouseReleased(MouseEvent e) {}

      @Override public void mouseEntered(MouseEvent e) {
        // The hand cursor on hover signals that the label is clickable, and it is reset on exit.
        setCursor(new Cursor(Cursor.HAND_CURSOR));
      }

      @Override public void mouseExited(MouseEvent e) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

  }

  public void updateDueChargeText(double amount, Map<Identifier, Double> readersDueCharge) {
    // Formats the amount with two decimals in the default locale, so 3.5 becomes 3.50 or 3,50,
    // followed by EUR.
    this.setText(String.format("%s: %.2f EUR", GlobalInWui.getInstance().getAppResStr("Faellige_Saeumnisgebuehren"), amount));

    List<ReaderDueChargeDto> readerDueCharges = new ArrayList<>();
    // Entries with a zero or negative charge are dropped. Each remaining reader's full name is
    // looked up through the service, one lookup per reader.
    readersDueCharge.forEach((identifier, charge) -> {
      if(charge > 0) {
        String fullName = service.getFullName(identifier);
        readerDueCharges.add(new ReaderDueChargeDto(identifier, fullName, charge));
      }
    });

    readerDetailDialog.updateTable(readerDueCharges);
  }
}

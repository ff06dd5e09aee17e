/*
 * Shows a fixed, word-wrapped message in a parameter dialog whose Cancel button is removed. act is
 * empty, so confirming performs no action.
 */
package lib.wui.catalogQuote;

import de.lorvatra.wuic.MustPanel;
import de.lorvatra.wuic.MustTextArea;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.border.EmptyBorder;

public class InvalidMailServerDialog extends ParameterDialog {

  public InvalidMailServerDialog(Frame frame) {
    super(frame);
    // build runs before creationEnding, so all components exist when creation finishes.
    build();
    creationEnding();
  }

  protected void act() {
  }

  private void build() {
    setMinimumSize(new Dimension(575, 200));
    setTitle(getAppResStr("InvalidMailServerDialog_Title"));
    MustPanel panel = new MustPanel();
    panel.setLayout(new BorderLayout());
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    panel.setBorder( new EmptyBorder( 10, 5, 20, 5 ) );
    MustTextArea message = new MustTextArea();
    message.setText(getAppResStr("InvalidMailServerDialog_Main_message"));
    message.setEditable(false);
    message.setLineWrap(true);
    // The transparent caret and the owner frame's background make the read-only text area look
    // like a plain label.
    message.setCaretColor(new Color(0, 0, 0, 0)); // transparent caret
    message.setBackground(ownerFrame.getBackground());
    addComponentListener(new ComponentListener() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Resizing the dialog passes its size to the panel and the text area, so the wrapped text
        // reflows to the new width.
        panel.setPreferredSize(e.getComponent().getSize());
        message.setSize(e.getComponent().getSize());
      }

      @Override
      public void componentMoved(ComponentEvent e) {

      }

      @Override
      public void componentShown(ComponentEvent e) {

      }

      @Override
      public void componentHidden(ComponentEvent e) {

      }
    });
    panel.add(message, BorderLayout.CENTER);
    // The Cancel button is removed, leaving only the remaining buttons for closing the dialog.
    panelButtons.remove(buttonCancel);
  }
}

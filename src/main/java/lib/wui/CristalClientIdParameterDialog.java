/*
 * Builds a fixed-size dialog for editing the client ID held by the shared Parameter instance. The
 * dialog shows an explanatory text, an underlined link that opens a web login page in the browser,
 * and a text field preloaded with the current value. On OK, the inherited acceptance check runs
 * first. The ID is then checked through Parameter, and the dialog proceeds only if both checks
 * pass.
 */
package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.util.Browser;
import de.lorvatra.wuic.MustLabel;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterEditDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextArea;

import lib.common.Parameter;

public class CristalClientIdParameterDialog extends ParameterEditDialog {
  private final MustTextField cristalClientID;

  public CristalClientIdParameterDialog(Frame mainFrame) {
    super(mainFrame, Parameter.getInstance());

    setTitle(getAppResStr("Parameter_Cristal_client_ID"));
    setResizable(false);
    newPanel();

    JTextArea textArea = new JTextArea(getAppResStr("CristalClientIdParameterDialog_Explanation_text"));
    textArea.setOpaque(false);
    // Zero alpha together with setOpaque(false) lets the dialog background show through, so the
    // text reads like a label rather than an input area.
    textArea.setBackground(new Color(255, 255, 255, 0));
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setPreferredSize(new Dimension(getWidth() - 20, textArea.getLineCount() * textArea.getFont().getSize() + 20));
    append(textArea);

    MustLabel link = new MustLabel(getAppResStr("CristalClientIdParameterDialog_link"));
    // The single-int constructor takes a packed RGB value, so 238 gives red 0, green 0 and blue
    // 238, a link-style blue.
    link.setForeground(new Color(238));

    // The font's attribute map is copied into a new map so the underline attribute can be added
    // before the new font is derived.
    Map attributes = new HashMap<>(link.getFont().getAttributes());
    attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

    link.setFont(link.getFont().deriveFont(attributes));
    link.addMouseListener(new MouseListener() {

      @Override public void mouseClicked(MouseEvent e) {
        try {
          Browser.visitURL("https://cristal2.lde.de/de/login");
        }
        catch (Exception ex) {
          // If the browser cannot be opened, the error is logged and a status message is shown
          // instead of letting the exception escape the click handler.
          Logger.getInstance().error(getClass(), ex);
          statusLabel.setStatus(getAppResStr("CristalClientIdParameterDialog_incorrect_link"));

        }
      }

      @Override public void mousePressed(MouseEvent e) {}
      @Override public void mouseReleased(MouseEvent e) {}
      @Override public void mouseEntered(MouseEvent e) {}
      @Override public void mouseExited(MouseEvent e) {}
    });
    append(link);
    cristalClientID = createTextField(Parameter.CRISTAL_CLIENT_ID.getDescription(), Parameter.CRISTAL_CLIENT_ID, 6);
    cristalClientID.setText(Parameter.getInstance().getValue(Parameter.CRISTAL_CLIENT_ID));
    cristalClientID.setToolTipText(getAppResStr("Parameter_Cristal_client_ID_Tooltip"));

    // The button row and the status label are attached here by hand; the status label is where
    // validation and link errors appear.
    panelButtons.add(buttonOk);
    panelButtons.add(buttonCancel);
    this.getContentPane().add(panelBottom, BorderLayout.SOUTH);
    panelBottom.add(panelButtons, BorderLayout.CENTER);
    panelBottom.add(statusLabel, BorderLayout.SOUTH);

  }

  @Override
  protected boolean isInputAccepted() {
    if(!super.isInputAccepted()) {
      return false;
    }

    // On an invalid ID, focus returns to the field and false keeps the dialog open, so the user
    // can correct the entry.
    if(!Parameter.isCristalClientIdValid(cristalClientID.getContent())) {
      cristalClientID.requestFocus();
      statusLabel.setStatus(getAppResStr("Invalid_data"));

      return false;
    }

    return true;
  }

  @Override
  protected void act() {
    super.act();
  }
}

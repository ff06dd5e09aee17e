/*
 * Abstract frame base that supplies subclasses with a top attribute list, button and bottom
 * panels, and a cancel button.
 */
package de.lorvatra.wuic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class ActionFrame extends MustFrameWithStatusLabel
{
  protected AttributeList panelTop = new AttributeList();
  protected JPanel panelButtons = new JPanel();
  protected JPanel panelBottom = new JPanel();
  protected MustButton buttonCancel
  = new MustButton(getTranslation("TEXT_CANCEL_BUTTON"));
  public ActionFrame()
  {
    // Clicking cancel closes this instance, with the close placed between the general action
    // beginning and ending calls.
    buttonCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        generalActionBeginning();
        closeInstance();
        generalActionEnding();
      }
    });
  }
}

package de.lorvatra.wuic;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Context menu whose items all report to one action listener by their action command.
 */
public class MustPopupMenu extends JPopupMenu {

    /** Fills a freshly made context menu and shows it if it wants to. */
    public interface PopupReceiver {
        void setPopupMenu(MustPopupMenu popupMenu);
    }

    private final ActionListener actionListener;

    public MustPopupMenu(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * All items share one listener, which tells them apart by action command, so commands in a
     * menu should differ.
     */
    public void addMenuItem(Icon icon, String text, String actionCommand) {
        MustMenuItem item = new MustMenuItem(text, icon);
        item.setActionCommand(actionCommand);
        item.addActionListener(actionListener);
        add(item);
    }
}

package lib.wui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Function keys of the main window for the counter: F2 loan, F3 prolongation, F4 return, F5
 * research. A key works only for users entitled to the menu area of its function.
 */
public final class MainShortCuts {

    public MainShortCuts(MainFrame frame) {
        JRootPane rootPane = frame.getRootPane();
        bind(frame, rootPane, KeyEvent.VK_F2, 2, frame::openAusleihe);
        bind(frame, rootPane, KeyEvent.VK_F3, 3, frame::openVerlaengerung);
        bind(frame, rootPane, KeyEvent.VK_F4, 3, frame::openRuecknahme);
        bind(frame, rootPane, KeyEvent.VK_F5, 1, frame::openRecherche);
    }

    private static void bind(MainFrame frame, JRootPane rootPane, int keyCode, int subjectArea, Runnable function) {
        // Modifiers 0: the plain function key, without Shift or Ctrl.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0);
        // WHEN_IN_FOCUSED_WINDOW makes the key work whichever component has focus. The keystroke
        // itself serves as the action key.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, keyStroke);
        rootPane.getActionMap().put(keyStroke, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Entitlement is checked on every press, not once at binding.
                if (frame.isEntitled(subjectArea)) {
                    // Runs before the function opens its window.
                    frame.generalActionBeginning();
                    function.run();
                }
            }
        });
    }
}

package de.lorvatra.wuic;

import de.lorvatra.util.Callback;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Waits for the database server this computer is a client of: it tries to connect every three
 * seconds and closes once connected. The user may open the base settings or quit instead.
 */
public class DBWaitDialog extends MustDialog {
    /** The holder of the connection to wait for; the application's global object provides it. */
    public interface ConnectionHolder {
        /** Tries to open the connection; true when connected. */
        boolean tryToConnect();
    }

    private final Timer timer;

    public DBWaitDialog(Image icon, Frame owner, ConnectionHolder holder, Callback configure) {
        super(owner);
        setIconImage(icon);
        setTitle(getAppResStr("Datenbankverbindung"));
        JLabel text = new JLabel(getAppResStr("Warte_auf_den_Datenbank-Dienst_..."));
        text.setBorder(new EmptyBorder(20, 20, 20, 20));
        getContentPane().add(text, BorderLayout.CENTER);
        MustButton settings = new MustButton(getAppResStr("Basis-Parameter"));
        MustButton quit = new MustButton(getAppResStr("Beenden"));
        settings.addActionListener(event -> configure.callback());
        // Quitting ends the whole program at once.
        quit.addActionListener(event -> System.exit(0));
        JPanel buttons = new JPanel();
        buttons.add(settings);
        buttons.add(quit);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The first try comes three seconds after showing, not at once. The timer fires on the
        // event thread, so the dialog does not respond while a try lasts.
        timer = new Timer(3000, event -> {
            if (holder.tryToConnect()) {
                closeInstance();
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        // The timer runs only while the dialog is shown; hiding it stops the tries.
        if (visible) {
            timer.start();
        } else {
            timer.stop();
        }
        super.setVisible(visible);
    }
}

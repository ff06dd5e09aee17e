package de.lorvatra.wuic;

import de.lorvatra.io.Logger;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the bounds and state of each kind of window between sessions, in a file of the user's
 * data folder.
 */
public final class WinContr {
    private static WinContr instance;
    private final File file;
    private WinPropContainer container = new WinPropContainer();

    /**
     * If the file is missing or can't be read, the container stays empty and every window keeps
     * its default bounds.
     */
    private WinContr(String dir) {
        file = new File(dir, "WinProp.ser");
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                container = (WinPropContainer) in.readObject();
            } catch (Exception exc) {
                Logger.getInstance().error(WinContr.class, exc);
            }
        }
    }

    public static void create(String dir) {
        instance = new WinContr(dir);
    }

    /** Gives the window its stored bounds and state; false when none are stored. */
    static boolean restore(Window window) {
        // Entries are keyed by the window's class name, so all windows of one class share one
        // entry. Before create() nothing is restored.
        WinPropContainer.WinProp prop = instance == null ? null : instance.container.winBounds.get(window.getClass().getName());
        if (prop == null) {
            return false;
        }
        window.setBounds(prop.sizeLoc);
        if (window instanceof Frame) {
            ((Frame) window).setExtendedState(prop.state);
        }
        return true;
    }

    /** Remembers the window's bounds and state and writes the file. */
    static synchronized void store(Window window) {
        // A window that is not showing is skipped, so its bounds never replace the last stored
        // ones.
        if (instance == null || !window.isShowing()) {
            return;
        }
        WinPropContainer.WinProp prop = instance.container.new WinProp();
        prop.sizeLoc = window.getBounds();
        // Windows that are not frames store 0, and restore never applies a state to them.
        prop.state = window instanceof Frame ? ((Frame) window).getExtendedState() : 0;
        instance.container.winBounds.put(window.getClass().getName(), prop);
        // The whole container is rewritten on every store. Synchronized keeps two stores from
        // writing the file at once.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(instance.file))) {
            out.writeObject(instance.container);
        } catch (Exception exc) {
            Logger.getInstance().error(WinContr.class, exc);
        }
    }
}

package de.lorvatra.wuic;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Frame of the framework: resource texts, bounds kept between sessions, one main instance per
 * class for the menus, and closing of all open frames at once.
 */
public class MustFrame extends JFrame {
    public static final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    public static final Cursor defaultCursor = Cursor.getDefaultCursor();
    private static final Map<Class<?>, MustFrame> mainInstances = new HashMap<Class<?>, MustFrame>();
    /**
     * A Vector, as frames may register or leave from more than one thread.
     */
    private static final List<MustFrame> openFrames = new Vector<MustFrame>();
    private static List<Image> defaultIconImages;

    public MustFrame() {
        // Only frames made after setDefaultIconImages get the default icons.
        if (defaultIconImages != null) {
            setIconImages(defaultIconImages);
        }
        // The close button then goes through closeInstance, so isClosingAllowed can keep the frame
        // open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeInstance();
            }
        });
        // Every frame is listed until release removes it; closeAll walks this list.
        openFrames.add(this);
    }

    public static void setDefaultIconImages(List<Image> images) {
        defaultIconImages = images;
    }

    /** The instance of the class that the menus use, made with its no-argument constructor. */
    public static synchronized MustFrame getOrCreateMainInstance(Class<? extends MustFrame> type) {
        MustFrame frame = mainInstances.get(type);
        if (frame == null) {
            try {
                Constructor<? extends MustFrame> constructor = type.getDeclaredConstructor();
                // Lets frame classes keep their no-argument constructor private.
                constructor.setAccessible(true);
                frame = constructor.newInstance();
            } catch (ReflectiveOperationException exc) {
                // Reflection failures surface unchecked, e.g. a class without a no-argument
                // constructor.
                throw new IllegalStateException(exc);
            }
            mainInstances.put(type, frame);
        }
        return frame;
    }

    /** Closes the main instance of the class, if there is one; false when it refuses. */
    public static synchronized boolean closeMainInstance(Class<?> type) {
        MustFrame frame = mainInstances.get(type);
        return frame == null || frame.closeInstance();
    }

    /**
     * Closes every open frame except the menu frame; with respectVeto a frame that refuses stays
     * open. True when all were closed.
     */
    public static boolean closeAll(boolean respectVeto) {
        boolean allClosed = true;
        // Walks a copy, because release removes frames from openFrames during the loop.
        for (MustFrame frame : new ArrayList<MustFrame>(openFrames)) {
            if (frame instanceof MenuFrame) {
                continue;
            }
            if (respectVeto) {
                // A refusal does not stop the loop; the other frames are still closed.
                allClosed &= frame.closeInstance();
            } else {
                frame.release();
            }
        }
        return allClosed;
    }

    public static void closeAll() {
        closeAll(false);
    }

    /** Closes this frame unless isClosingAllowed says no; true when it was closed. */
    public boolean closeInstance() {
        if (!isClosingAllowed()) {
            return false;
        }
        release();
        return true;
    }

    private void release() {
        // Stores the bounds before dispose, while the frame still has them.
        WinContr.store(this);
        setVisible(false);
        dispose();
        openFrames.remove(this);
        // The same lock as the static synchronized methods. Once removed, getOrCreateMainInstance
        // makes a new frame.
        synchronized (MustFrame.class) {
            mainInstances.values().remove(this);
        }
    }

    protected boolean isClosingAllowed() {
        return true;
    }

    /** Whether InactivityWatcher may close this frame. */
    public boolean acceptsClosingDueToInactivity() {
        return true;
    }

    public Frame getFrame() {
        return this;
    }

    public String getAppResStr(String key) {
        return GlobalInWuicStd.getInstanceStd().getAppResStr(key);
    }

    public String getTranslation(String key) {
        return GlobalInWuicStd.getInstanceStd().getTranslation(key);
    }

    /** Ends the construction: sizes the frame and gives it its stored bounds. */
    protected void creationEnding() {
        // Packs first so restored bounds override the packed size. Without stored bounds the frame
        // is centred on the screen.
        pack();
        if (!WinContr.restore(this)) {
            setLocationRelativeTo(null);
        }
    }
}

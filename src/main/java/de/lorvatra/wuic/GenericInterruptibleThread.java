package de.lorvatra.wuic;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.middle.ThreadDoneEvent;
import de.lorvatra.middle.ThreadDoneListener;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs work in a thread of its own while a controller frame shows its progress and lets the user
 * stop it; the work asks isAlive (or isToRun) whether to go on. The frame closes when the work ends.
 */
public class GenericInterruptibleThread implements AliveConfirmer {
    private final GlobalInWuicStd global;
    private final BatchThreadControllerFrame controllerFrame = new BatchThreadControllerFrame();
    private final List<ThreadDoneListener> threadDoneListeners = new ArrayList<>();

    public GenericInterruptibleThread(GlobalInWuicStd global, String title) {
        this.global = global;
        controllerFrame.setTitle(title);
    }

    /** The frame that shows the progress, to be handed to the work as its StatusInfoPresenter. */
    public BatchThreadControllerFrame getThreadControllerFrame() {
        return controllerFrame;
    }

    /** False once the user stopped the work. */
    public boolean isAlive() {
        return controllerFrame.isToRun();
    }

    @Override
    public boolean isToRun() {
        return isAlive();
    }

    /** Hears, in the work's thread, whether the work succeeded once it ended. */
    public void addThreadDoneListener(ThreadDoneListener listener) {
        threadDoneListeners.add(listener);
    }

    public void start(Runnable runnable) {
        // Plain work ignores the construction details.
        start(details -> runnable.run());
    }

    /** Runs the work with construction details on the application's connection. */
    public void start(CoreRunnable coreRunnable) {
        // The connection is looked up each time the work asks for it.
        DataObjectConstructionDetails details = () -> GlobalStd.getInstanceStd().getConnection();
        new Thread(() -> {
            // Counts as success unless the work throws.
            ThreadDoneEvent event = new ThreadDoneEvent(true, null);
            try {
                coreRunnable.runCore(details);
            } catch (Exception exc) {
                // A failure is logged and shown to the user in a dialog on the event thread;
                // listeners still hear of it.
                event = new ThreadDoneEvent(exc);
                Logger.getInstance().error(getClass(), exc);
                EventQueue.invokeLater(() -> StandardDialog.presentText(null,
                        new String[] { String.valueOf(exc.getMessage()) }, global.getAppResStr("Fehler")));
            } finally {
                // The frame closes whether or not the work failed, queued for the event thread.
                EventQueue.invokeLater(controllerFrame::closeInstance);
            }
            // Listeners run in the work's thread after the close is queued, possibly before the
            // frame has gone.
            for (ThreadDoneListener listener : threadDoneListeners) {
                listener.threadDone(event);
            }
        }, controllerFrame.getTitle()).start();
    }
}

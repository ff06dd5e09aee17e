package de.lorvatra.wuic;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.ThreadDoneEvent;
import de.lorvatra.middle.ThreadDoneListener;

import java.awt.EventQueue;

/**
 * Runs a process in a thread of its own at once, its progress shown in a controller frame that
 * lets the user stop it; the listener then hears whether it succeeded.
 */
public class DesktopProcessRunner {

    public DesktopProcessRunner(final InterruptibleProcess2 process, final ThreadDoneListener listener) {
        final BatchThreadControllerFrame controllerFrame = new BatchThreadControllerFrame();
        controllerFrame.setTitle(process.getName());
        // The connection is looked up each time the process asks for it, not when the runner is
        // built.
        final DataObjectConstructionDetails details = () -> GlobalStd.getInstanceStd().getConnection();
        new Thread(() -> {
            ThreadDoneEvent event;
            try {
                process.perform(details, controllerFrame, controllerFrame);
                event = new ThreadDoneEvent(true, null);
            } catch (RuntimeException exc) {
                Logger.getInstance().error(getClass(), exc);
                event = new ThreadDoneEvent(exc);
            }
            EventQueue.invokeLater(controllerFrame::closeInstance);
            // The listener runs in this worker thread, possibly before the frame has closed on the
            // event thread.
            listener.threadDone(event);
        }, process.getName()).start();
    }
}

package de.lorvatra.middle;

import de.lorvatra.io.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * A thread writing one file (UTF-8) in the output folder: runCore writes to writer, then the
 * ThreadDoneListeners are told how it went.
 */
public abstract class FileOutputThread extends Thread implements CoreRunnable, AliveConfirmer {
    protected final SessionResources sessionResources;
    protected Writer writer;
    protected String outputPath;
    private String outputFolder = ".";
    private final Vector<ThreadDoneListener> threadDoneListeners = new Vector<ThreadDoneListener>();

    public FileOutputThread(SessionResources sessionResources) {
        this.sessionResources = sessionResources;
    }

    public SessionResources getSessionResources() {
        return sessionResources;
    }

    public void setOutputFolder(String outputFolder) {
        this.outputFolder = outputFolder;
    }

    /**
     * the name of the file to write in the output folder
     */
    public abstract String getFileName();

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * false once the thread has been interrupted
     */
    public boolean isToRun() {
        // Interruption is the only stop signal runCore sees through isToRun().
        return !isInterrupted();
    }

    public void addThreadDoneListener(ThreadDoneListener threadDoneListener) {
        threadDoneListeners.add(threadDoneListener);
    }

    public void run() {
        // The path is set before the file is opened, so getOutputPath() names the file even when
        // opening fails.
        outputPath = new File(outputFolder, getFileName()).getPath();
        ThreadDoneEvent event;
        try (Writer fileWriter = new OutputStreamWriter(new FileOutputStream(outputPath), StandardCharsets.UTF_8)) {
            // writer is valid only while runCore runs; the file is closed right after.
            writer = fileWriter;
            runCore(sessionResources);
            event = new ThreadDoneEvent(true, null);
        }
        catch (Exception e) {
            // This also catches a failure to open the file, so listeners are told in both cases.
            Logger.getInstance().error(getClass(), e);
            event = new ThreadDoneEvent(e);
        }
        // Listeners run on this thread, not the event dispatch thread; add them before start().
        for (ThreadDoneListener listener : threadDoneListeners) {
            listener.threadDone(event);
        }
    }
}

package de.lorvatra.wuic;

import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.StatusInfoPresenter;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JPanel;

/**
 * Shows the progress of a batch thread and lets the user stop it; it shows itself when made.
 */
public class BatchThreadControllerFrame extends MustFrameWithStatusLabel implements StatusInfoPresenter, AliveConfirmer {
    /**
     * volatile: set on the event thread by the stop button, read by the batch thread through
     * isToRun.
     */
    private volatile boolean toRun = true;

    public BatchThreadControllerFrame() {
        MustButton stop = new MustButton(getAppResStr("Abbrechen"));
        stop.addActionListener(event -> {
            // Stopping is only requested; the batch thread ends when it next checks isToRun.
            toRun = false;
            statusLabel.setStatus(getAppResStr("Abbruch_angefordert"));
        });
        JPanel buttons = new JPanel();
        buttons.add(stop);
        getContentPane().add(statusLabel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(450, 120);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @Override
    public void setStatusInformation(String statusInformation) {
        // Called from the batch thread; the label is changed only on the event thread.
        EventQueue.invokeLater(() -> statusLabel.setStatus(statusInformation));
    }

    /** False once the user asked to stop. */
    @Override
    public boolean isToRun() {
        return toRun;
    }
}

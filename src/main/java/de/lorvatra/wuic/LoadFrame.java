package de.lorvatra.wuic;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Splash window shown while the application starts, with a status line under the image; a
 * missing image leaves an empty area of the given size.
 */
public class LoadFrame extends JFrame {
    private final JLabel status = new JLabel(" ", SwingConstants.CENTER);

    public LoadFrame(String imagePath, int width, int height) {
        setUndecorated(true);
        JLabel image = new JLabel(new ImageIcon(imagePath));
        // The preferred size fixes the area whatever the image's own size.
        image.setPreferredSize(new Dimension(width, height));
        getContentPane().add(image, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        pack();
        // Centred on the screen once pack has sized it.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void setStatusText(String text) {
        status.setText(text);
    }

    /** Shows the text, then closes the window after the given milliseconds without waiting. */
    public void completeAndClose(String text, int millis) {
        setStatusText(text);
        // A Swing timer fires once on the event thread, so dispose runs there.
        Timer timer = new Timer(millis, event -> dispose());
        timer.setRepeats(false);
        timer.start();
    }
}

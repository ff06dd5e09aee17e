package de.lorvatra.wuic;

import de.lorvatra.dataobj.Identifier;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Frame showing the properties of one entry in an attribute list, with OK and Cancel; the
 * subclass loads the entry into a new panel and says in okButtonAction what OK does.
 */
public abstract class PropertyAdministration extends MustFrameWithStatusLabel {
    protected AttributeList currentAttributeList;
    private final JScrollPane scrollPane = new JScrollPane();
    /**
     * Set by the first pack, so later opens keep the frame's size.
     */
    private boolean laidOut;

    protected PropertyAdministration() {
        MustButton buttonOk = new MustButton(getTranslation("TEXT_OK_BUTTON"));
        MustButton buttonCancel = new MustButton(getTranslation("TEXT_CANCEL_BUTTON"));
        buttonOk.addActionListener(event -> {
            // generalActionEnding runs even when the frame is being closed.
            generalActionBeginning();
            if (okButtonAction()) {
                closeInstance();
            }
            generalActionEnding();
        });
        buttonCancel.addActionListener(event -> closeInstance());
        JPanel panelButtons = new JPanel();
        panelButtons.add(buttonOk);
        panelButtons.add(buttonCancel);
        JPanel panelBottom = new JPanel(new BorderLayout());
        panelBottom.add(panelButtons, BorderLayout.CENTER);
        panelBottom.add(statusLabel, BorderLayout.SOUTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(panelBottom, BorderLayout.SOUTH);
    }

    /** Loads the entry given by the key of its superior entry and its own key value, and shows it. */
    public void open(Identifier lastKey, int keyValue) {
        // The entry is loaded before the first pack, so the frame is sized to its content. toFront
        // brings an already shown frame forward.
        load(lastKey, keyValue);
        packIfNotLaidOut();
        setVisible(true);
        toFront();
    }

    /** Fills a new panel with the entry's properties. */
    protected abstract void load(Identifier lastKey, int keyValue);

    /** Replaces the shown panel by a new, empty one. */
    protected void newPanel() {
        // load must call this before appending, since currentAttributeList is null until the first
        // call.
        currentAttributeList = new AttributeList();
        scrollPane.setViewportView(currentAttributeList);
    }

    /** What OK does; true lets the frame close. */
    protected boolean okButtonAction() {
        // With this default, OK just closes the frame.
        return true;
    }

    /** Sizes the frame to its content the first time. */
    protected void packIfNotLaidOut() {
        if (!laidOut) {
            pack();
            laidOut = true;
        }
    }

    protected boolean isLaidOut() {
        return laidOut;
    }
}

package de.lorvatra.wuic;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JTabbedPane;

/**
 * Content that a frame shows, e.g. as a tab of the menu frame; its messages go to the owner's
 * status line.
 */
public abstract class PublishableContainer extends MustPanel {
    /** The frame that shows containers. */
    public interface Owner {
        /** Takes the container away; while it is still being built, it is then never shown. */
        void remove(PublishableContainer container);

        Frame getFrame();

        MustStatusPanel getStatusLabel();

        /** Lays the container out again after its content changed. */
        default void recover(PublishableContainer container) {
            // revalidate lays the container out again, and repaint draws the result.
            container.revalidate();
            container.repaint();
        }
    }

    /**
     * Every message goes to the owner's status line, so the owner must not be null.
     */
    protected final Owner owner;
    /**
     * Empty until setTitle is called.
     */
    private String title = "";

    public PublishableContainer(Owner owner) {
        this.owner = owner;
        setLayout(new BorderLayout());
    }

    public Container getContentPane() {
        // Code written for a frame's content pane adds to this panel directly.
        return this;
    }

    public Frame getFrame() {
        return owner.getFrame();
    }

    public String getTitle() {
        return title;
    }

    /** Sets the title, also on the tab that shows this container. */
    public void setTitle(String title) {
        this.title = title;
        // A container outside a tabbed pane only keeps the title for getTitle.
        if (getParent() instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) getParent();
            tabs.setTitleAt(tabs.indexOfComponent(this), title);
        }
    }

    /** Called each time the owner shows this container; mode 1 asks for a new entry. */
    public void published(int mode) {
    }

    public String getAppResStr(String key) {
        return GlobalInWuicStd.getInstanceStd().getAppResStr(key);
    }

    public String getTranslation(String key) {
        return GlobalInWuicStd.getInstanceStd().getTranslation(key);
    }

    public void generalActionBeginnung() {
        owner.getStatusLabel().resetTemporaryMessage();
    }

    /** A message until the next action. */
    public void setMessage(String message) {
        owner.getStatusLabel().setStatus(message);
    }

    public void setMessageToKeep(String message) {
        owner.getStatusLabel().addRemainStatus(message);
    }

    public void setMessageToKeep(MustLabel label) {
        owner.getStatusLabel().addRemainStatus(label);
    }

    public void resetMessage() {
        owner.getStatusLabel().reset();
    }
}

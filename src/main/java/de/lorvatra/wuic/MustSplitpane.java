package de.lorvatra.wuic;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JSplitPane;

/**
 * Split pane over the first two entries of the given list; an entry of several components is
 * shown as one row of them.
 */
public class MustSplitpane extends JSplitPane {

    public MustSplitpane(Vector<Component[]> components) {
        // An empty list throws here; entries past the second are ignored.
        setLeftComponent(toComponent(components.get(0)));
        // With a single entry the right side stays unset.
        if (components.size() > 1) {
            setRightComponent(toComponent(components.get(1)));
        }
    }

    private static Component toComponent(Component[] components) {
        if (components.length == 1) {
            return components[0];
        }
        // An empty array gives an empty panel.
        MustPanel panel = new MustPanel();
        for (Component component : components) {
            panel.add(component);
        }
        return panel;
    }
}

package de.lorvatra.wuic.toolbarPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.SpringLayout;

@SuppressWarnings("serial")
public class CristalToolbarPanel extends ToolbarPanel {
    /**
     * Constraints are written into this layout by updateGrid; the panel is both container and
     * anchor for the first row and column.
     */
    private final SpringLayout layout;

    public CristalToolbarPanel() {
        super();
        // Fully transparent background (alpha 0), so the parent shows through.
        setBackgroundColor(new Color(0, 0, 0, 0));
        layout = new SpringLayout();
        setLayout(layout);

        // Any add or remove changes the column breaks, so the whole grid is rebuilt.
        addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {
                updateGrid();
            }

            @Override
            public void componentRemoved(ContainerEvent e) {
                updateGrid();
            }
        });

        addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent e) {
                updateGrid();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentShown(ComponentEvent e) {
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });
    }

    /**
     * Arranges the components top-down in columns, starting a new column
     * whenever the next component would exceed the panel's height.
     */
    private void updateGrid() {
        // upper is the component above the next one, leftNeighbour the one to its left; "this" marks the panel
        // edge for either.
        Component upper = this, leftNeighbour = this;

        int pad = 10; // gap between components

        for (Component c : getComponents()) {
            int bottom = upper.getY() + upper.getHeight();
            int cHeight = c.getHeight();
            // A column break needs at least one component already in the column, so a component
            // taller than the panel still gets placed, alone in its column.
            if (upper != this && bottom + pad + cHeight > getHeight()) {
                leftNeighbour = upper;
                upper = this;
            }
            // At the left panel edge the West edge is the anchor; otherwise the East edge of the
            // previous column's last component is.
            String leftEdge = leftNeighbour == this ? "West" : "East";
            String topEdge = upper == this ? "North" : "South";
            layout.putConstraint("North", c, pad, topEdge, upper);
            layout.putConstraint("West", c, pad, leftEdge, leftNeighbour);

            // Location is also set directly so the next iteration can read upper's bottom before the
            // layout runs. Example: pad 10, upper at y 10 with height 30 puts c at y 50.
            c.setLocation(pad + (leftNeighbour == this ? 0 : leftNeighbour.getX() + leftNeighbour.getWidth()),
                    pad + (upper == this ? 0 : upper.getY() + upper.getHeight()));
            updateUI();
            upper = c;
        }
        // Preferred width follows the last component's right edge, so a parent can widen or scroll
        // as columns are added.
        setPreferredSize(new Dimension(upper.getX() + upper.getWidth(), getHeight()));
    }
}

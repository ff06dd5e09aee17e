/*
 * Toolbar panel whose components flow left-aligned in rows, wrapping when a row fills.
 */
package de.lorvatra.wuic.toolbarPanel;

import java.awt.FlowLayout;

@SuppressWarnings("serial")
public class ClassicToolbarPanel extends ToolbarPanel {

    public ClassicToolbarPanel() {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT));
    }

}

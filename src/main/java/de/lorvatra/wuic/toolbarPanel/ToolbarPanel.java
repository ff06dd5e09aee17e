/*
 * Abstract common base for toolbar panels; adds nothing beyond MustPanel.
 */
package de.lorvatra.wuic.toolbarPanel;

import de.lorvatra.wuic.MustPanel;

@SuppressWarnings("serial")
public abstract class ToolbarPanel extends MustPanel {

    public ToolbarPanel() {
        super();
    }
}

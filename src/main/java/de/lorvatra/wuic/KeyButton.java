package de.lorvatra.wuic;

/**
 * Small button beside a choice that opens the frame maintaining the choice's keys, e.g. the table
 * of locations.
 */
public class KeyButton extends MustButton {

    /**
     * Instances come only from create.
     */
    private KeyButton(final Class<? extends MustFrame> frameClass) {
        super("...");
        setToolTipText(GlobalInWuicStd.getInstanceStd().getAppResStr("Auswahlwerte_bearbeiten"));
        addActionListener(event -> {
            MustFrame frame = MustFrame.getOrCreateMainInstance(frameClass);
            // A data table administration opens through its own open; other frames are just shown
            // and brought to the front.
            if (frame instanceof DataTableAdministration) {
                ((DataTableAdministration) frame).open();
            } else {
                frame.setVisible(true);
                frame.toFront();
            }
        });
    }

    /** A button opening the main instance of the frame class. */
    public static KeyButton create(Class<? extends MustFrame> frameClass) {
        return new KeyButton(frameClass);
    }
}

/*
 * A panel with a text field for a file or folder path and a "..." button that opens a file
 * chooser. The chooser starts at the path already typed and writes an approved selection back into
 * the field. Enabling, focus and key listeners are passed on to the field and button, so the panel
 * acts as one input.
 */
package de.lorvatra.wuic;

import java.awt.FlowLayout;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file name to type in or to choose with a file chooser.
 */
public class FileSpecification extends MustPanel {
    private final MustTextField textField = new MustTextField(30);
    private final MustButton chooseButton = new MustButton("...");
    private FileFilter filter;
    /** JFileChooser.FILES_ONLY or DIRECTORIES_ONLY. */
    protected int selectionMode = JFileChooser.FILES_ONLY;

    public FileSpecification() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        add(textField);
        add(chooseButton);
        chooseButton.addActionListener(event -> choose());
    }

    private void choose() {
        MustFileChooser chooser = new MustFileChooser(GlobalInWuicStd.getInstanceStd().getAppResStr("Datei_auswaehlen"));
        chooser.setFileSelectionMode(selectionMode);
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        // Preselects only when a name is typed, so an empty field does not give a File with an
        // empty path.
        if (!getFileName().isEmpty()) {
            chooser.setSelectedFile(new File(getFileName()));
        }
        // Cancelling the chooser leaves the field unchanged.
        if (chooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
            setFilePath(chooser.getSelectedFile().getPath());
        }
    }

    public void setFilter(FileFilter filter) {
        this.filter = filter;
    }

    /** The file name without surrounding blanks. */
    public String getFileName() {
        return textField.getContent();
    }

    public void setFilePath(String path) {
        textField.setText(path);
    }

    public void selectAll() {
        textField.selectAll();
    }

    @Override
    public boolean requestFocusInWindow() {
        return textField.requestFocusInWindow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children are enabled or disabled along with the panel.
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        chooseButton.setEnabled(enabled);
    }

    public void addKeyListenerToTextField(KeyListener listener) {
        textField.addKeyListener(listener);
    }
}

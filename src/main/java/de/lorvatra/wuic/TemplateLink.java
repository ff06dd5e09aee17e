/*
 * Edits a template path in a text field followed by a choose button and an edit button; the
 * field's trimmed text is the only state, and every action reads it. The choose button opens a
 * file chooser filtered to .docx and writes an approved choice back into the field. The edit
 * button passes the path to FileOpener.openPDF, but only when the path names an existing file.
 * isInputAccepted checks the same trimmed path, so a dialog can refuse OK until the file exists.
 */
package de.lorvatra.wuic;

import de.lorvatra.middle.FileOpener;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.GenericFileFilter;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The path of a Word template (.docx) with a button to choose it and one to open it for editing.
 */
public class TemplateLink extends MustPanel {
    private final GlobalInWuicStd esr;
    private final MustTextField pathField = new MustTextField(30);
    private final MustButton chooseButton = new MustButton("...");
    private final MustButton editButton;

    public TemplateLink(Frame owner, GlobalInWuicStd esr) {
        super();
        this.esr = esr;
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        setOpaque(false);
        editButton = new MustButton(esr.getAppResStr("Bearbeiten"));
        chooseButton.addActionListener(e -> {
            JFileChooser chooser = new MustFileChooser(esr.getAppResStr("Vorlage"));
            chooser.setFileFilter(new GenericFileFilter(".docx"));
            // Only a non-empty path preselects a file, so a blank field leaves the chooser at its
            // default starting place.
            if (!getTemplatePath().isEmpty()) {
                chooser.setSelectedFile(new File(getTemplatePath()));
            }
            if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
                setTemplatePath(chooser.getSelectedFile().getPath());
            }
        });
        editButton.addActionListener(e -> {
            // An empty path, a directory or a missing file makes the click do nothing.
            if (new File(getTemplatePath()).isFile()) {
                FileOpener.openPDF(getTemplatePath());
            }
        });
        add(pathField);
        add(chooseButton);
        add(editButton);
    }

    public String getTemplatePath() {
        return pathField.getText().trim();
    }

    public void setTemplatePath(String templatePath) {
        pathField.setText(templatePath);
    }

    public void setToolTipText(String text) {
        pathField.setToolTipText(text);
    }

    /**
     * The panel's own enabled state does not reach its children, so each of the three is switched
     * explicitly.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pathField.setEnabled(enabled);
        chooseButton.setEnabled(enabled);
        editButton.setEnabled(enabled);
    }

    /**
     * Adds this as a row of the attribute list.
     */
    public void addTo(AttributeList attributeList, String label) {
        attributeList.append(label, this);
    }

    /**
     * True when the template file exists; otherwise the receiver gets the reason.
     */
    public boolean isInputAccepted(MessageReceiver messageReceiver) {
        // An empty path and a missing file get different messages, and focus moves to the path
        // field first so the user can correct it.
        if (getTemplatePath().isEmpty() || !new File(getTemplatePath()).isFile()) {
            pathField.requestFocusInWindow();
            messageReceiver.receive(esr.getAppResStr(getTemplatePath().isEmpty() ? "Datei_muss_angegeben_werden" : "Datei_nicht_zugaenglich"));
            return false;
        }
        return true;
    }
}

/*
 * A parameter dialog with one file field whose value is read from and kept in the given parameter
 * entry, and which refuses input while the file name is blank.
 */
package de.lorvatra.wuic;

import de.lorvatra.middle.ParameterStore;

import java.awt.Frame;

/**
 * Asks for the file an export writes to; the file is kept in the parameter entry.
 */
public class ExportStartDialog extends ParameterDialog {
    private final ParamFileSpecification fileSpec;

    public ExportStartDialog(Frame owner, String title, ParameterStore parameterStore, ParameterStore.Entry fileEntry) {
        super(owner, parameterStore);
        setTitle(title);
        fileSpec = createFileSpecification(getAppResStr("Ausgabe-Datei"), fileEntry);
        creationEnding();
    }

    @Override
    protected boolean isInputAccepted() {
        // A name of blanks counts as empty; the message is kept at the field and false refuses the
        // input.
        if (fileSpec.getFileName().trim().isEmpty()) {
            setMessageToKeep(getTranslation("TEXT_IS_REQUIRED"), fileSpec);
            return false;
        }
        return true;
    }

    public String getFileSpec() {
        return fileSpec.getFileName();
    }
}

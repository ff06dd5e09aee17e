package de.lorvatra.wuic;

import de.lorvatra.middle.ParameterStore;

import java.io.File;

/**
 * File specification whose name is kept in a parameter.
 */
public class ParamFileSpecification extends FileSpecification {
    private final ParameterStore store;
    private final ParameterStore.Entry entry;

    public ParamFileSpecification(ParameterStore store, ParameterStore.Entry entry) {
        this.store = store;
        this.entry = entry;
    }

    public void loadValue() {
        setFilePath(store.getValue(entry));
    }

    public void saveValue() {
        store.setValue(entry, getFileName());
    }

    /** Whether a name is given whose folder exists. */
    public boolean isInputAccepted() {
        // The absolute file, so a bare name like "out.txt" gets the working directory as its
        // folder.
        File parent = new File(getFileName()).getAbsoluteFile().getParentFile();
        // The empty check is needed, because an empty name would still resolve to an existing
        // folder.
        return !getFileName().isEmpty() && parent != null && parent.isDirectory();
    }
}

package de.lorvatra.wuic;

import de.lorvatra.middle.ApplConstStd;
import de.lorvatra.middle.ParameterStore;

import java.io.File;
import java.nio.charset.Charset;

/**
 * File specification kept in a parameter, with the character set the file is written in.
 */
public class FileSpecification2 extends ParamFileSpecification {
    private final VariableChoice charsetChoice = new VariableChoice(ApplConstStd.CHARSETS_WITH_STANDARD);

    public FileSpecification2(ParameterStore store, ParameterStore.Entry entry) {
        super(store, entry);
        add(charsetChoice);
    }

    /** Whether a file of the given name exists. */
    public boolean isExisting() {
        // An empty name counts as absent without touching the file system; a directory of that
        // name counts as absent too.
        return !getFileName().isEmpty() && new File(getFileName()).isFile();
    }

    /** The chosen character set; the platform's for the standard choice. */
    public Charset getCharset() {
        return charsetChoice.isSpecialChoice() ? Charset.forName(charsetChoice.getSelectedItemKey()) : Charset.defaultCharset();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The charset choice follows the enabled state of the other fields.
        super.setEnabled(enabled);
        charsetChoice.setEnabled(enabled);
    }
}

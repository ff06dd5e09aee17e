package de.lorvatra.wuic;

import de.lorvatra.middle.ParameterStore;

import javax.swing.JFileChooser;

/**
 * A folder kept in a parameter, typed in or chosen with a folder chooser.
 */
public class ParamDirectorySpecification2 extends ParamFileSpecification {

    public ParamDirectorySpecification2(ParameterStore store, ParameterStore.Entry entry) {
        super(store, entry);
        // The inherited selectionMode makes the chooser offer folders only.
        selectionMode = JFileChooser.DIRECTORIES_ONLY;
    }
}

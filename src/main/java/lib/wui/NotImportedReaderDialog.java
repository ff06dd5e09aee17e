package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.middle.ParameterStore;
import de.lorvatra.wuic.AttributeList;
import de.lorvatra.wuic.ParamRadioButtonPanel;
import de.lorvatra.wuic.ParameterDialogWithTable;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import lib.common.LeserImport;
import lib.common.Parameter;
import lib.data.DoAuslGru;
import lib.data.DoLeser;

/**
 * Lists the readers with loans that a reader import did not match: a tick, surname, first name
 * and loan group per row. The list is filled when shown and whenever the choices change.
 */
public abstract class NotImportedReaderDialog extends ParameterDialogWithTable {
    protected final LeserImport leserImport;
    protected ParamRadioButtonPanel deleteOption;
    protected DataObjectChoice leserGru;
    protected final DoLeser doLeser = new DoLeser();
    protected final DoAuslGru doAuslGru = new DoAuslGru();
    private ParameterStore.Entry leserGruEntry;

    public NotImportedReaderDialog(Frame owner, LeserImport leserImport) {
        super(owner, Parameter.getInstance());
        this.leserImport = leserImport;
        // A list of its own sits above the table, which takes the rest of the window.
        currentAttributeList = new AttributeList();
        currentAttributeList.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(currentAttributeList, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    }

    @Override
    protected String[] getColumnHeaders() {
        return new String[]{getAppResStr("Verw."), getAppResStr("Nachname"), getAppResStr("Vorname"), getAppResStr("Ausleihgruppe")};
    }

    /** A choice of the rows of the data object by the column, the first item meaning all; kept in the parameter. */
    protected DataObjectChoice createComboBox(String label, DataObject dataObject, String column, ParameterStore.Entry entry) {
        // The first item, "alle", stands for all rows.
        DataObjectChoice choice = new DataObjectChoice(getAppResStr("alle"), dataObject, column);
        choice.setSelectedItemKey(parameterStore.getValue(entry));
        // Only the last entry passed is remembered. saveValues stores leserGru under that entry.
        leserGruEntry = entry;
        currentAttributeList.append(label, choice);
        return choice;
    }

    @Override
    protected void saveValues() {
        super.saveValues();
        // leserGru stays null when no choice was created.
        if (leserGru != null) {
            parameterStore.setValue(leserGruEntry, leserGru.getSelectedItemKey());
        }
    }

    /** Fills the table with the readers to consider. */
    protected abstract void fillList();

    @Override
    protected void creationEnding() {
        super.creationEnding();
        // Filled once the dialog is built, then again on every change.
        fillList();
        // deleteOption and leserGru must be set before creationEnding runs.
        deleteOption.addActionListener(event -> fillList());
        leserGru.addActionListener(event -> fillList());
    }
}

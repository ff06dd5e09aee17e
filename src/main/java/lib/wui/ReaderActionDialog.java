package lib.wui;

import de.lorvatra.wuic.AttributeList;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterDialogWithTable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.Date;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import lib.common.Parameter;
import lib.data.DoAuslGru;
import lib.data.DoLeser;
import lib.data.ReminderData;

/**
 * Dialog acting on readers listed in a table, one row per reader, ticked rows being acted on. The
 * days of preview shift the reference date forward; changing them refreshes the table.
 */
public abstract class ReaderActionDialog extends ParameterDialogWithTable {
    protected int previewDays;
    protected int lastPreviewDays;
    /** today plus the preview days */
    protected Date compareDate;
    protected MustIntField previewDayTf;
    protected DoLeser doLeser;
    protected DoAuslGru doAuslGru;

    public ReaderActionDialog(Frame owner) {
        super(owner, Parameter.getInstance());
        // initialize runs before any field is made, so it cannot use previewDayTf yet.
        initialize();
        currentAttributeList = new AttributeList();
        currentAttributeList.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(currentAttributeList, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        previewDayTf = createIntField(getAppResStr("Vorschau_(Tage)"));
        // Whatever previewDays holds after initialize and optional is what the field starts with.
        optional();
        previewDayTf.setIntValue(previewDays);
        // New days are taken over only on the field's action event, not on each keystroke.
        previewDayTf.addActionListener(event -> {
            previewDays = previewDayTf.getIntValue();
            refreshTable();
        });
        // The preferred column widths must not outnumber the table's columns, or getColumn fails.
        // Fewer widths leave the rest at their defaults.
        int[] widths = getPreferreColumnWidth();
        for (int i = 0; i < widths.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        // The table is first filled here, after initialize and the widths.
        refreshTable();
        createSelectDeselectButtons();
    }

    /** Loads what the table shows; called first by the constructor. */
    protected abstract void initialize();

    /** Fills the table anew. */
    protected abstract void refreshTable();

    protected abstract int[] getPreferreColumnWidth();

    /** Whether the reminder belongs to what this dialog acts on; all do by default. */
    protected boolean isToApply(ReminderData data) {
        return true;
    }
}

package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.middle.ImmediateCertifier;
import de.lorvatra.middle.Transaction;
import de.lorvatra.wuic.AbstractDataListFrame;
import de.lorvatra.wuic.ColumnDataListInlay;
import de.lorvatra.wuic.DefaultDateCellRenderer;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Dimension;
import java.awt.EventQueue;

import lib.actions.AccountPrintAction;
import lib.common.Global;
import lib.common.LendTransaction;
import lib.common.Parameter;
import lib.data.DoAuslGru;
import lib.data.DoLeser;

/**
 * Base of the counter lists (prolongation and the like): a list that the counter actions fill row
 * by row instead of a query.
 */
public abstract class LoanStuffInlay extends ColumnDataListInlay {

    public LoanStuffInlay(Owner owner, Variant variant) {
        super(owner, variant);
    }

    /**
     * Builds a scanning list: no selection or record buttons, the due date column as a date, a
     * status line of its own in a tab, and the barcode field with the given label, which is returned.
     */
    protected MustTextField initScanList(String title, String fieldLabel, int dateColumn) {
        setTitle(title);
        // The rows come from scans, not from a query, so the selection and record buttons have no
        // use here.
        panelTop.remove(panelSelectButtons);
        panelButtons.remove(buttonNew);
        panelButtons.remove(buttonProperties);
        panelButtons.remove(buttonCopy);
        panelButtons.remove(buttonDelete);
        // Caps column 0 at 40 pixels.
        setMaxColumnWidth(0, 40);
        // dateColumn must be a valid column index of the table model.
        selectTable.getColumnModel().getColumn(dateColumn).setCellRenderer(new DefaultDateCellRenderer(true));
        selectTable.setPreferredScrollableViewportSize(new Dimension(500, 150));
        newPanel();
        MustTextField field = createTextField(fieldLabel, 20);
        // Inside a data list frame the frame's status line serves. In a tab, the inlay builds a
        // status line of its own.
        if (!(getFrame() instanceof AbstractDataListFrame)) {
            buildStatusLabel();
        }
        // Deferred so that focus is requested once the field is shown. Asked for earlier, the
        // request does not take.
        EventQueue.invokeLater(field::requestFocusInWindow);
        return field;
    }

    /** Questions of the transaction are answered at once in a dialog, with their sound. */
    protected ImmediateCertifier createCertifier() {
        return matter -> {
            // A sound is optional. It plays before the dialog opens, so it is heard while the
            // question waits.
            if (matter.getSoundToPlay() != null) {
                Global.getInstance().playSoundConcerning(matter.getSoundToPlay());
            }
            return StandardDialog.handle(getFrame(), matter);
        };
    }

    /**
     * Runs the command whose key was scanned instead of a barcode (lend, prolong, return, account
     * print, wizard); false when the text is no command key.
     */
    protected boolean runCommandKey(String text, int leserNi) {
        Parameter parameter = Parameter.getInstance();
        // Trimmed so that trailing blanks or line ends from a scanner still match a key. The first
        // matching branch wins if two keys are equal.
        text = text.trim();
        if (text.equals(parameter.getLendKey())) {
            Main.getMainFrame().openAusleihe();
        } else if (text.equals(parameter.getProlKey())) {
            Main.getMainFrame().openVerlaengerung();
        } else if (text.equals(parameter.getReturnKey())) {
            Main.getMainFrame().openRuecknahme();
        } else if (text.equals(parameter.getValue(Parameter.ACCOUNT_PRINT_KEY))) {
            // Prints the account of the reader passed in, so leserNi must be that list's reader.
            new AccountPrintAction(leserNi, this).run();
        } else if (text.equals(parameter.getValue(Parameter.WIZARD_KEY))) {
            Main.getMainFrame().openKatPending();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Shows the outcome of a booking: new title, row, message with the info texts, sound, info
     * dialog (fees, reservation) and the reader's stored message; the scanned field is emptied
     * after a booking, else its text is selected for the next scan.
     */
    protected void present(LendTransaction.BookResult result, MustTextField scanned) {
        if (result.newTitle != null) {
            setTitle(result.newTitle);
        }
        if (result.protocolToClear) {
            selectTableModel.removeAll();
        }
        if (result.visualItems != null) {
            // The first visual item arrives as text. It is replaced by the media type object
            // looked up by its trimmed value, so visualItems must hold at least one element.
            result.visualItems[0] = GlobalInWui.getInstance().getMedartObject(String.valueOf(result.visualItems[0]).trim());
            selectTableModel.addIndexedRow(result.visualItems, result.identifier);
            // Scrolls so the row just added is visible.
            selectTable.ensureIndexIsVisible(selectTable.getRowCount() - 1);
        }
        String text = result.message != null ? result.message : "";
        if (result.infoMessages != null) {
            for (Transaction.Message message : result.infoMessages) {
                // Joined with " - " and with no leading separator: message "Booked" with infos "A"
                // and "B" gives "Booked - A - B".
                text += (text.isEmpty() ? "" : " - ") + message.messageText;
            }
        }
        if (!text.isEmpty()) {
            // An empty text leaves the previous message in place.
            setMessageToKeep(text);
        }
        if (result.soundToPlay != null) {
            Global.getInstance().playSoundConcerning(result.soundToPlay);
        }
        if (result.infoMatter != null) {
            StandardDialog.handle(getFrame(), result.infoMatter);
        }
        if (result.messagePending) {
            GlobalInWui.getInstance().presentUserMessage(getFrame(), result.leserId);
        }
        // After a booking the field is emptied. Otherwise its text stays selected, so the next
        // scan overwrites it.
        if (result.booked) {
            scanned.setText("");
        } else {
            scanned.selectAll();
        }
    }

    /** The text before the reader's name, then the name and the loan group, as LendTransaction titles. */
    protected String getReaderTitle(String key, DoLeser doLeser) {
        // Temporary data object, freed once the group name is read.
        DoAuslGru doAuslGru = new DoAuslGru();
        String group = doAuslGru.getAuslGruBz(doLeser);
        doAuslGru.free();
        // The ", group" part is left out when the reader has no loan group.
        return getAppResStr(key) + " " + doLeser.getTitledFullName() + (group.isEmpty() ? "" : ", " + group);
    }

    /**
     * Asks for the reader's card number into the reader object; false when none was identified.
     * The reader becomes the current one, and the message stored for him is shown.
     */
    protected boolean identifyReader(DoLeser reader) {
        if (!GlobalInWui.getInstance().identifyByBarcodeEnterDialog(reader, getFrame())) {
            return false;
        }
        // The dialog has filled reader, and the current reader is loaded from its identifier.
        GlobalInWui.getInstance().getCurrentReader().load(reader.getIdentifier());
        GlobalInWui.getInstance().presentUserMessage(getFrame(), reader.getIdentifier());
        return true;
    }

    /** A scanning list shows bookings as they come and reads no rows of its own. */
    @Override
    protected DataObject createListDataObjects(DataObjectConstructionDetails details) {
        return null;
    }

    @Override
    protected String getWhereCondition() {
        // No query is run, so there is no condition.
        return "";
    }

    @Override
    protected String getOrderByFields() {
        // No query is run, so there is no order.
        return "";
    }

    @Override
    public Object[] getRowObjects() {
        // Rows are added by present, not built from a data object.
        return null;
    }
}

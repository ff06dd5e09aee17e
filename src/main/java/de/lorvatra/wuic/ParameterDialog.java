package de.lorvatra.wuic;

import de.lorvatra.middle.ParameterStore;
import de.lorvatra.util.KeyValuePairAlpha;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * Modal dialog of input fields in an AttributeList, with OK, Cancel and a status line. OK runs
 * isInputAccepted, then act, then closes. Fields bound to a ParameterStore entry are loaded by
 * creationEnding and stored by act.
 */
public class ParameterDialog extends MustDialog {
    protected AttributeList currentAttributeList;
    protected final JPanel panelButtons = new JPanel();
    protected final JPanel panelBottom = new JPanel(new BorderLayout());
    protected final MustButton buttonOk = new MustButton(getTranslation("TEXT_OK_BUTTON"));
    protected final MustButton buttonCancel = new MustButton(getTranslation("TEXT_CANCEL_BUTTON"));
    protected final MustStatusPanel statusLabel = new MustStatusPanel();
    protected final ParameterStore parameterStore;
    private final List<Runnable> loaders = new ArrayList<Runnable>();
    private final List<Runnable> savers = new ArrayList<Runnable>();
    private final List<Component> requiredFields = new ArrayList<Component>();
    private final List<MustDateField> dateFields = new ArrayList<MustDateField>();
    private final Map<String, MustLabel> keyedMessages = new HashMap<String, MustLabel>();
    private Component lastCreated;
    /**
     * Only an accepted OK sets this false, so Cancel or closing the window leaves it true.
     */
    private boolean canceled = true;

    public ParameterDialog(Frame owner) {
        // Without a store, only the unbound create methods are usable, because bound fields read
        // and write parameterStore when they are loaded and saved.
        this(owner, null);
    }

    public ParameterDialog(Frame owner, ParameterStore parameterStore) {
        super(owner);
        this.parameterStore = parameterStore;
        panelButtons.add(buttonOk);
        panelButtons.add(buttonCancel);
        panelBottom.add(panelButtons, BorderLayout.CENTER);
        panelBottom.add(statusLabel, BorderLayout.SOUTH);
        buttonOk.addActionListener(event -> {
            // Clears earlier messages so that only those of this check show.
            statusLabel.reset();
            if (isInputAccepted()) {
                // The order is check, mark as not canceled, store, close. A refused check keeps
                // the dialog open with its message.
                canceled = false;
                act();
                closeInstance();
            }
        });
        buttonCancel.addActionListener(event -> closeInstance());
    }

    /** Starts a new panel of fields in the middle of the dialog. */
    protected void newPanel() {
        currentAttributeList = new AttributeList();
        currentAttributeList.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(currentAttributeList, BorderLayout.CENTER);
    }

    /** Ends the construction: buttons and status line below, bound fields loaded, sized and centred. */
    protected void creationEnding() {
        getContentPane().add(panelBottom, BorderLayout.SOUTH);
        // Values are loaded before pack, so the sizes follow the loaded contents. Centring comes
        // after pack because it needs the final size.
        loadValues();
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** True until OK was accepted. */
    public boolean isCanceled() {
        return canceled;
    }

    /** Every required text field must be filled, and every date field hold a date or nothing. */
    protected boolean isInputAccepted() {
        // Disabled fields are skipped, and a text of only spaces counts as empty. The cast holds
        // because required only takes text components. The first failing field gets the focus and
        // the check stops.
        for (Component field : requiredFields) {
            if (field.isEnabled() && ((JTextComponent) field).getText().trim().isEmpty()) {
                setMessageToKeep(getTranslation("TEXT_IS_REQUIRED"), field);
                return false;
            }
        }
        // Date fields are also required, so an empty one is already refused above unless optional
        // was called for it.
        for (MustDateField field : dateFields) {
            if (!field.isContentValid()) {
                setMessageToKeep(getAppResStr("Formal_ungueltig"), field);
                return false;
            }
        }
        return true;
    }

    /** Stores the bound fields. */
    protected void act() {
        saveValues();
    }

    protected void loadValues() {
        loaders.forEach(Runnable::run);
    }

    protected void saveValues() {
        savers.forEach(Runnable::run);
    }

    /** The field created last may stay empty. */
    protected void optional() {
        // This works only right after the field was created. After a check box, which is never
        // required, it changes nothing.
        requiredFields.remove(lastCreated);
    }

    public void generalActionBeginnung() {
        statusLabel.resetTemporaryMessage();
    }

    public void setMessageToKeep(String message) {
        statusLabel.addRemainStatus(message);
    }

    /** A message about the field, which gets the focus. */
    public void setMessageToKeep(String message, Component field) {
        field.requestFocusInWindow();
        setMessageToKeep(message);
    }

    /** A message that replaces the earlier one of the same key. */
    public void setMessageToKeep(String message, String key) {
        // There is one label per key, and its text is changed in place for each new message of
        // that key.
        MustLabel label = keyedMessages.computeIfAbsent(key, k -> new MustLabel());
        label.setText(message);
        statusLabel.addRemainStatus(label);
    }

    /** Adds the text to the current row. */
    protected void append(String text) {
        fieldList().append(text);
    }

    /** Adds the component as a row of its own. */
    protected void append(Component component) {
        fieldList().append("", component);
    }

    private AttributeList fieldList() {
        // Fields may be created before any newPanel call; the first one makes the panel.
        if (currentAttributeList == null) {
            newPanel();
        }
        return currentAttributeList;
    }

    private <T extends Component> T place(String label, T field) {
        fieldList().append(label, field);
        // Remembered for optional.
        lastCreated = field;
        return field;
    }

    private <T extends JTextComponent> T required(T field) {
        requiredFields.add(field);
        return field;
    }

    private void bind(Runnable loader, Runnable saver) {
        // Loaders and savers run in the order the fields were created.
        loaders.add(loader);
        savers.add(saver);
    }

    protected MustTextField createTextField(String label, int columns) {
        return required(place(label, new MustTextField(columns)));
    }

    /** A text field holding the parameter entry's value. */
    protected MustTextField createTextField(String label, ParameterStore.Entry entry, int columns) {
        MustTextField field = createTextField(label, columns);
        // The text is stored as entered, untrimmed.
        bind(() -> field.setText(parameterStore.getValue(entry)), () -> parameterStore.setValue(entry, field.getText()));
        return field;
    }

    protected MustIntField createIntField(String label) {
        return required(place(label, new MustIntField(5)));
    }

    /** A number field holding the parameter entry's value, labelled with its description. */
    protected MustIntField createIntField(ParameterStore.Entry entry) {
        MustIntField field = createIntField(entry.getDescription());
        // Saved as a number under the entry's key. An empty field never gets here because it is
        // required.
        bind(() -> field.setText(parameterStore.getValue(entry)), () -> parameterStore.setValue(entry.getKey(), field.getIntValue()));
        return field;
    }

    protected MustDateField createDateField(String label) {
        MustDateField field = required(place(label, new MustDateField()));
        dateFields.add(field);
        return field;
    }

    protected FileSpecification createFileSpecification(String label) {
        // Neither required nor bound, so the caller loads and stores it.
        return place(label, new FileSpecification());
    }

    /** A choice of the pairs' values. */
    protected VariableChoice createChoice(String label, KeyValuePairAlpha[] choices) {
        // Neither required nor bound, so the caller reads the choice.
        return place(label, new VariableChoice(choices));
    }

    protected ParamFileSpecification createFileSpecification(String label, ParameterStore.Entry entry) {
        ParamFileSpecification field = place(label, new ParamFileSpecification(parameterStore, entry));
        bind(field::loadValue, field::saveValue);
        return field;
    }

    protected ParamDirectorySpecification2 createDirectorySpecification2(String label, ParameterStore.Entry entry) {
        ParamDirectorySpecification2 field = place(label, new ParamDirectorySpecification2(parameterStore, entry));
        bind(field::loadValue, field::saveValue);
        return field;
    }

    /** A check box with the text, in a new row with the label. */
    protected ParamCheckBox createCheckBox(String label, ParameterStore.Entry entry, String text) {
        ParamCheckBox box = place(label, new ParamCheckBox(text, parameterStore, entry));
        bind(box::loadValue, box::saveValue);
        return box;
    }

    /** A check box with the text, added to the current row. */
    protected ParamCheckBox createCheckBox(ParameterStore.Entry entry, String text) {
        ParamCheckBox box = new ParamCheckBox(text, parameterStore, entry);
        // Unlike append(Component), this puts the box into the current row rather than a row of
        // its own.
        fieldList().append(box);
        lastCreated = box;
        bind(box::loadValue, box::saveValue);
        return box;
    }

    /** Radio buttons with the texts, each standing for the key at its index. */
    protected ParamRadioButtonPanel createRadioButtons(String label, String[] keys, String[] texts, ParameterStore.Entry entry) {
        ParamRadioButtonPanel panel = place(label, new ParamRadioButtonPanel(keys, texts, parameterStore, entry));
        bind(panel::loadValue, panel::saveValue);
        return panel;
    }

    /** A printer choice kept in the given store per printing class; it is loaded and saved by the caller. */
    protected ParamPrinterChooser createPrinterChooser(String label, Class<?> printingClass, ParameterStore store) {
        // Not bound, so the caller calls loadValue and saveValue.
        return place(label, new ParamPrinterChooser(printingClass, store));
    }
}

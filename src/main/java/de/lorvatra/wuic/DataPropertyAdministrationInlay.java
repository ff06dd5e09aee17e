package de.lorvatra.wuic;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.util.Crypt;
import de.lorvatra.util.KeyValuePairAlpha;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Shows one record of the main data object in fields bound to its columns, to change it, or to
 * create a new or copied record; Save writes it. The subclass builds the fields.
 */
public abstract class DataPropertyAdministrationInlay extends ActionInlay {
    /**
     * The modes are also passed to published; 0 remains the mode until a record has been shown.
     */
    public static final int MODE_NEW = 1;
    public static final int MODE_CHANGE = 2;
    public static final int MODE_COPY = 3;

    protected DataObject mainDataObject;
    protected AttributeList currentAttributeList;
    protected final MustButton buttonSave = new MustButton(getTranslation("TEXT_SAVE_BUTTON"));
    private final MustPanel panelAttributes = new MustPanel();
    private final List<Runnable> loaders = new ArrayList<>();
    private final List<Runnable> savers = new ArrayList<>();
    private final List<JTextComponent> requiredFields = new ArrayList<>();
    private Component lastCreated;
    private Component preferredFocusField;
    private String frameTitleNew;
    private DataTextField frameUpdateTitleField;
    private DataTextField uniqueStringIdentifyDataComponent;
    private int administrationMode;

    public DataPropertyAdministrationInlay(Owner owner) {
        super(owner);
        panelAttributes.setLayout(new BoxLayout(panelAttributes, BoxLayout.Y_AXIS));
        add(new JScrollPane(panelAttributes), BorderLayout.CENTER);
        panelButtons.add(buttonSave);
        panelButtons.add(buttonCancel);
        panelBottom.add(panelButtons);
        add(panelBottom, BorderLayout.SOUTH);
        // Save stays disabled until prepare has filled the fields with a record.
        buttonSave.setEnabled(false);
        // An empty required field or a refused check stops before anything is written;
        // generalActionEnding runs either way to reset the cursor.
        buttonSave.addActionListener(event -> {
            generalActionBeginnung();
            if (areRequiredFieldsFilled() && isInputAccepted()) {
                save();
            }
            generalActionEnding();
        });
        // This is called last and from inside this constructor, so a subclass's own field
        // initializers have not run yet; the hook may rely only on what this class has already set
        // up.
        initCalledByDataPropertyAdministrationInlay();
    }

    /** Builds the fields and tells the main data object. */
    protected abstract void initCalledByDataPropertyAdministrationInlay();

    protected void setMainDataObject(DataObject dataObject) {
        mainDataObject = dataObject;
    }

    /** 0 before a record is shown, else MODE_NEW, MODE_CHANGE or MODE_COPY. */
    public int getAdministrationMode() {
        return administrationMode;
    }

    /** Shows the record to change it. */
    public void load(Identifier identifier) {
        // A failed load leaves the mode and the fields as they were.
        if (mainDataObject.load(identifier)) {
            prepare(MODE_CHANGE);
        }
    }

    /** Empty fields for a new record. */
    public void newRecord() {
        mainDataObject.newRow();
        prepare(MODE_NEW);
    }

    /** The record's values for a new record; the unique text key is left empty. */
    public void copy(Identifier identifier) {
        if (mainDataObject.load(identifier)) {
            prepare(MODE_COPY);
        }
    }

    /** A request to make a new entry (mode 1) starts one. */
    @Override
    public void published(int mode) {
        // Other modes are ignored.
        if (mode == MODE_NEW) {
            newRecord();
        }
    }

    /**
     * Loaders run first, so the cleared copy key and the title read from the update field both
     * work on the loaded values. NEW and COPY both take the new-record title; a null title or
     * field leaves the title unchanged.
     */
    private void prepare(int mode) {
        administrationMode = mode;
        loaders.forEach(Runnable::run);
        if (mode == MODE_COPY && uniqueStringIdentifyDataComponent != null) {
            uniqueStringIdentifyDataComponent.setTextAsEditBeginValue("");
        }
        if (mode == MODE_CHANGE && frameUpdateTitleField != null) {
            setTitle(frameUpdateTitleField.getText());
        } else if (mode != MODE_CHANGE && frameTitleNew != null) {
            setTitle(frameTitleNew);
        }
        buttonSave.setEnabled(true);
        dialogPrepared();
        if (preferredFocusField != null) {
            preferredFocusField.requestFocusInWindow();
        }
    }

    /** Called when the fields show the record of the new mode. */
    protected void dialogPrepared() {
    }

    /** The form's own checks, after the required fields are filled. */
    public boolean isInputAccepted() {
        return true;
    }

    /** Every required field must be filled. */
    private boolean areRequiredFieldsFilled() {
        // Text of only blanks counts as empty. The first empty field, in the order of setRequired
        // calls, gets the focus and ends the check.
        for (JTextComponent field : requiredFields) {
            if (field.getText().trim().isEmpty()) {
                field.requestFocusInWindow();
                setMessageToKeep(getTranslation("TEXT_IS_REQUIRED"));
                return false;
            }
        }
        return true;
    }

    private void save() {
        // Anything but CHANGE, COPY included, writes a fresh row with a newly allocated
        // identifier. This must happen before the savers, which write the field values into the
        // current row.
        if (administrationMode != MODE_CHANGE) {
            mainDataObject.newRowWithNextIdentifierAllocation();
        }
        // A number or date that does not parse throws from its saver. The remaining savers are
        // then skipped, and nothing is saved.
        try {
            savers.forEach(Runnable::run);
        } catch (IllegalArgumentException exc) {
            setMessageToKeep(getAppResStr("Ungueltige_Eingabe"));
            return;
        }
        // After a save the record is shown again as a change, so a further Save updates it instead
        // of adding another.
        if (mainDataObject.save()) {
            prepare(MODE_CHANGE);
            setMessage(getAppResStr("Gespeichert"));
        } else {
            setMessageToKeep(getAppResStr("Speichern_fehlgeschlagen"));
        }
    }

    public void generalActionEnding() {
        getFrame().setCursor(MustFrame.defaultCursor);
    }

    /** Starts a new panel of fields. */
    protected void newPanel() {
        currentAttributeList = new AttributeList();
        panelAttributes.add(currentAttributeList);
    }

    /** Adds the component to the current row. */
    protected void append(Component component) {
        currentAttributeList.append(component);
    }

    /**
     * Each field registers its loader and saver in creation order, and prepare and save run them
     * in that order. lastCreated lets setToolTipText and setRequired address the field.
     */
    private <T extends Component> T add(String label, T field, Runnable loader, Runnable saver) {
        currentAttributeList.append(label, field);
        lastCreated = field;
        loaders.add(loader);
        savers.add(saver);
        return field;
    }

    protected DataTextField createTextField(String label, String column, int columns) {
        DataTextField field = new DataTextField(column, columns);
        return add(label, field, () -> field.load(mainDataObject), () -> field.save(mainDataObject));
    }

    /** A password is stored encrypted; an empty field keeps the stored one. */
    protected JPasswordField createPasswordField(String label, String column) {
        JPasswordField field = new JPasswordField(20);
        // The loader always empties the field, so a stored value is never shown.
        return add(label, field, () -> field.setText(""), () -> {
            if (field.getPassword().length > 0) {
                mainDataObject.setText(column, Crypt.encrypt(new String(field.getPassword())));
            }
        });
    }

    /** A choice of the pairs, storing the chosen key. */
    protected DataVariableChoice createChoice(String label, KeyValuePairAlpha[] items, String column) {
        DataVariableChoice choice = new DataVariableChoice(items, column);
        return add(label, choice, () -> choice.load(mainDataObject), () -> choice.save(mainDataObject));
    }

    /** A choice of the rows of another table, shown by one column, storing their key; first "none". */
    protected DataVariableChoice createComboBox(String label, String column, DataObject lookup, String displayColumn) {
        Vector<KeyValuePairAlpha> items = new Vector<>();
        // The first entry, with an empty key, stands for no choice.
        items.add(new KeyValuePairAlpha("", ""));
        // The unique key is selected with the display column so that each entry can store it;
        // entries are ordered by the display column.
        lookup.select(lookup.getUniqueKeyName() + ", " + displayColumn, null, displayColumn);
        while (lookup.nextRow()) {
            items.add(new KeyValuePairAlpha(lookup.getTextNoMatterWhatTypeOfColumn(lookup.getUniqueKeyName()), lookup.getText(displayColumn)));
        }
        return createChoice(label, items.toArray(new KeyValuePairAlpha[0]), column);
    }

    protected MustCheckBox createCheckBox(String label, String column, String text) {
        MustCheckBox box = new MustCheckBox(text);
        return add(label, box, () -> box.setSelected(mainDataObject.getBoolean(column)), () -> mainDataObject.setBoolean(column, box.isSelected()));
    }

    /** Sets the tool tip of the field created last. */
    @Override
    public void setToolTipText(String text) {
        // Before any field is created, lastCreated is null and the tip goes to the inlay itself.
        if (lastCreated instanceof javax.swing.JComponent) {
            ((javax.swing.JComponent) lastCreated).setToolTipText(text);
        } else {
            super.setToolTipText(text);
        }
    }

    /** Whether the text field created last must be filled. */
    protected void setRequired(boolean required) {
        // Removing first keeps the list free of duplicates when this is called twice, and lets
        // false undo an earlier true. A field that is no text component is never added.
        requiredFields.remove(lastCreated);
        if (required && lastCreated instanceof JTextComponent) {
            requiredFields.add((JTextComponent) lastCreated);
        }
    }

    protected void setPreferredFocusField(Component field) {
        preferredFocusField = field;
    }

    /** The title while a new record is made. */
    protected void setFrameTitleNew(String title) {
        frameTitleNew = title;
    }

    /** The field whose text is the title while a record is changed. */
    protected void setFrameUpdateTitleField(DataTextField field) {
        frameUpdateTitleField = field;
    }

    /** The field holding the record's unique text key, which a copy leaves empty. */
    protected void setUniqueStringIdentifyDataComponent(DataTextField field) {
        uniqueStringIdentifyDataComponent = field;
    }

    /** F1 shows the help chapter's PDF at the topic. */
    protected void setHelpContext(String chapter, String topic) {
        AbstractDataListInlay.bindHelp(this, chapter, topic);
    }
}

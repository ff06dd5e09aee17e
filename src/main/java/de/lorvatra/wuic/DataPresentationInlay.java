package de.lorvatra.wuic;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.Exemptible;
import de.lorvatra.middle.FileOpener;
import de.lorvatra.middle.MessageSet;
import de.lorvatra.middle.TempFileCreator;
import de.lorvatra.print.DataPropertyPrint;
import de.lorvatra.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Read-only presentation of one record: a header with image and title, the record's attributes
 * (with attached files and links) and buttons, among them printing the record. The subclass
 * fills the presentation panel in present().
 */
public abstract class DataPresentationInlay extends ActionInlay {
    protected DataObject mainDataObject;
    protected AttributeList currentAttributeList = new AttributeList();
    protected final MustPanel presentiationPanel = new MustPanel();
    /** The icon shown before the title. */
    protected ImageIcon specialImageIcon;
    private final JLabel imageLabel = new JLabel();
    private final JLabel titleLabel = new JLabel();
    private final List<Exemptible> registered = new ArrayList<>();

    public DataPresentationInlay(Owner owner) {
        super(owner);
        MustPanel header = new MustPanel();
        header.add(imageLabel);
        header.add(titleLabel);
        presentiationPanel.setLayout(new BorderLayout());
        presentiationPanel.setBorder(BorderFactory.createTitledBorder(getExtendedInfosLabel()));
        panelBottom.add(panelButtons);
        add(header, BorderLayout.NORTH);
        add(presentiationPanel, BorderLayout.CENTER);
        add(panelBottom, BorderLayout.SOUTH);
        // Called from the constructor once the base layout is built, before the subclass's own
        // fields are set.
        initCalledByDataPresentationInlay();
    }

    /** Sets up the subclass; this base part adds the print and cancel buttons. */
    protected void initCalledByDataPresentationInlay() {
        final Class<? extends DataPropertyPrint> printClass = getPrintClass();
        // Without a print class no print button is added; cancel always is.
        if (printClass != null) {
            MustButton buttonPrint = new MustButton(getAppResStr("Drucken"));
            buttonPrint.addActionListener(event -> {
                generalActionBeginnung();
                try {
                    // The print class needs a constructor without parameters; each click makes a
                    // new printout.
                    DataPropertyPrint print = printClass.getDeclaredConstructor().newInstance();
                    // Prints the record last loaded into mainDataObject.
                    print.load(mainDataObject.getIdentifier());
                    print.print(getTitle());
                } catch (ReflectiveOperationException exc) {
                    Logger.getInstance().error(getClass(), exc);
                }
            });
            panelButtons.add(buttonPrint);
        }
        panelButtons.add(buttonCancel);
    }

    /** The printout of the record, null for none. */
    protected Class<? extends DataPropertyPrint> getPrintClass() {
        return null;
    }

    /** The caption of the attribute area. */
    protected String getExtendedInfosLabel() {
        return getAppResStr("Angaben");
    }

    protected void setMainDataObject(DataObject dataObject) {
        mainDataObject = dataObject;
    }

    /** Frees the object together with this inlay. */
    protected void register(Exemptible exemptible) {
        registered.add(exemptible);
    }

    public void free() {
        // Frees everything registered, such as the temporary files of opened attachments.
        registered.forEach(Exemptible::free);
    }

    /** Loads the record and presents it. */
    public void present(Identifier identifier) {
        // When the record can't be loaded, the presentation keeps showing the previous one.
        if (mainDataObject.load(identifier)) {
            reset();
            present();
        }
    }

    /** Fills the presentation panel from the main data object. */
    public abstract void present();

    /** Empties the presentation: a new attribute list and no image. */
    public void reset() {
        presentiationPanel.removeAll();
        // A new list, since an AttributeList has no way to drop rows; the old one goes with
        // removeAll.
        currentAttributeList = new AttributeList();
        presentiationPanel.add(new JScrollPane(currentAttributeList));
        resetImage();
        presentiationPanel.revalidate();
    }

    public void resetImage() {
        imageLabel.setIcon(null);
    }

    /** The image in the header; a click runs the action, if any. */
    protected void addImage(Image image, String toolTipText, ActionListener action) {
        imageLabel.setIcon(new ImageIcon(image));
        imageLabel.setToolTipText(toolTipText);
        // Every mouse listener is removed first, so a click never runs the action of an earlier
        // image.
        for (java.awt.event.MouseListener listener : imageLabel.getMouseListeners()) {
            imageLabel.removeMouseListener(listener);
        }
        if (action != null) {
            imageLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    // The action gets no event object, so it must not read one.
                    action.actionPerformed(null);
                }
            });
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // specialImageIcon must be set before setTitle to be shown; null shows no icon.
        titleLabel.setIcon(specialImageIcon);
        titleLabel.setText(title);
    }

    public void append(String label, String value) {
        currentAttributeList.append(label, value);
    }

    /** A link that opens the address in the browser; nothing for an empty address. */
    protected void appendInternetLink(String label, final String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        JLabel link = new JLabel(url);
        link.setForeground(Color.BLUE);
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        link.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                Browser.visitURL(url);
            }
        });
        currentAttributeList.append(label, link);
    }

    /**
     * One button per file stored for the record (the file rows whose keyName column holds
     * keyValue), named by file name and date; a click opens the file.
     */
    protected void apppendFileStreamPresenter(String label, String keyName, int keyValue, final DataObject fileDataObject,
            final String nameColumn, String dateColumn, final String dataColumn) {
        List<Component> buttons = new ArrayList<>();
        WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(fileDataObject);
        where.append(keyName, keyValue);
        // The lock keeps other users of the file data object from moving its cursor during the
        // query.
        synchronized (fileDataObject) {
            // Only key, name and date are read here; the file content is loaded on a click.
            fileDataObject.select(fileDataObject.getUniqueKeyName() + ", " + nameColumn + ", " + dateColumn, fileDataObject.getTableName(), where, nameColumn);
            while (fileDataObject.nextRow()) {
                // Each button keeps its own row's identifier, as the cursor moves on.
                final Identifier identifier = fileDataObject.getIdentifier();
                MustButton button = new MustButton(fileDataObject.getText(nameColumn) + " (" + fileDataObject.getTextNoMatterWhatTypeOfColumn(dateColumn) + ")");
                button.addActionListener(event -> {
                    synchronized (fileDataObject) {
                        // Loads the full row with the data column, then writes it to a temporary
                        // file that is freed with this inlay.
                        fileDataObject.load(identifier);
                        TempFileCreator file = new TempFileCreator(fileDataObject, nameColumn, dataColumn);
                        register(file);
                        FileOpener.openPDF(file.getFile().getPath());
                    }
                });
                buttons.add(button);
            }
        }
        for (int i = 0; i < buttons.size(); i++) {
            // The label goes with the first button only, and the rest join its row; with no files
            // no row is added.
            if (i == 0) {
                currentAttributeList.append(label, buttons.get(i));
            } else {
                currentAttributeList.append(buttons.get(i));
            }
        }
    }

    /** A message about the component, which gets the focus. */
    public void setMessageToKeep(String message, Component component) {
        component.requestFocusInWindow();
        setMessageToKeep(message);
    }

    /** A message in the status line, with DIALOG also shown in a dialog. */
    public void setMessageToKeep(String message, MessageSet messageSet) {
        setMessageToKeep(message);
        if (messageSet == MessageSet.DIALOG) {
            // With DIALOG the message is also kept in the status line.
            StandardDialog.presentText(getFrame(), new String[] { message });
        }
    }
}

/*
 * Builds an ordering quote for catalog entries that have an EAN. It shows available, previewed and
 * needed quantities per entry; only the previewed quantity can be edited, and rows with a positive
 * needed quantity are exported through a PDF or printer service. catalogList maps each entry
 * identifier to its previewed quantity; updateCatalogEntries fills it before loadTable reads it.
 * Needed quantity is recomputed for one row when the shared previewed-quantity editor stops, using
 * editedRow, which NumberEditor sets each time it opens a cell. Export validates on the calling
 * thread, then builds and prints the DTO on a background thread and advances the stored last quote
 * id.
 */
package lib.wui.catalogQuote;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.wuic.ActionInlay;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustTable;
import de.lorvatra.wuic.MustTableModel;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import lib.common.Parameter;
import lib.common.catalogQuote.CatalogQuoteExport;
import lib.common.catalogQuote.CatalogQuoteExportService;
import lib.common.catalogQuote.CatalogQuoteExportServicePdfImpl;
import lib.common.catalogQuote.CatalogQuoteExportServicePrinterImpl;
import lib.common.catalogQuote.dto.CatalogQuoteExportDto;
import lib.common.catalogQuote.dto.CatalogQuoteTableDto;
import lib.service.KatalogService;
import lib.service.MedienService;
import lib.wui.CristalClientIdParameterDialog;
import lib.wui.GlobalInWui;
import lib.wui.MainFrame;

public class CatalogQuote extends ActionInlay {

  public static final int IDENTIFIER_COLUMN_INDEX = 0;
  public static final int EAN_CLUMN_INDEX = 1;
  public static final int TITLE_COLUMN_INDEX = 2;
  public static final int AVAILABLE_QUANTITY_COLUMN_INDEX = 3;
  public static final int PREVIEWED_QUANTITY_COLUMN_INDEX = 4;
  public static final int NEEDED_QUANTITY_COLUUMN_INDEX = 5;

  /**
   * Identifier to previewed quantity; a value of -1 means "use the available quantity" and is
   * resolved in loadTable.
   */
  private final Map<Identifier, Integer> catalogList = new Hashtable<Identifier, Integer>();
  private MustTable catalogTable;
  /** The row whose previewed quantity the column's one editor opened last. */
  private int editedRow = -1;
  private final KatalogService katalogService = new KatalogService();
  private final MedienService medienService = new MedienService();


  public CatalogQuote(PublishableContainer.Owner owner) {
    super(owner);
    // Without a valid client id a dialog asks for one. If it is still invalid, the inlay removes
    // itself and returns before the table is built, leaving catalogTable null.
    if (!Parameter.isCristalClientIdValid(Parameter.getInstance().getValue(Parameter.CRISTAL_CLIENT_ID))) {
      new CristalClientIdParameterDialog(getFrame()).setVisible(true);
      if (!Parameter.isCristalClientIdValid(Parameter.getInstance().getValue(Parameter.CRISTAL_CLIENT_ID))) {
        owner.remove(this);
        return;
      }
    }
    getContentPane().setLayout(new BorderLayout());
    panelBottom.setLayout(new BorderLayout());
    panelBottom.add(panelButtons, BorderLayout.SOUTH);
    catalogTable = new MustTable(new MustTableModel(new String[]{"ID", "EAN", getAppResStr("Titel"), getAppResStr("CatalogOrder_Available_quantity"), getAppResStr("CatalogOrder_Previewed_quantity"), getAppResStr("CatalogOrder_Needed_quantity")}));

    int identifierColumnWidth = 50;
    catalogTable.getColumnModel().getColumn(IDENTIFIER_COLUMN_INDEX).setMaxWidth(identifierColumnWidth);
    int columnWidth = 150;
    catalogTable.getColumnModel().getColumn(EAN_CLUMN_INDEX).setMaxWidth(columnWidth);
    catalogTable.getColumnModel().getColumn(AVAILABLE_QUANTITY_COLUMN_INDEX).setMaxWidth(columnWidth);
    catalogTable.getColumnModel().getColumn(PREVIEWED_QUANTITY_COLUMN_INDEX).setMaxWidth(columnWidth);
    catalogTable.getColumnModel().getColumn(NEEDED_QUANTITY_COLUUMN_INDEX).setMaxWidth(columnWidth);

    catalogTable.getColumnModel().getColumn(IDENTIFIER_COLUMN_INDEX).setPreferredWidth(identifierColumnWidth);
    catalogTable.getColumnModel().getColumn(EAN_CLUMN_INDEX).setPreferredWidth(columnWidth);
    catalogTable.getColumnModel().getColumn(AVAILABLE_QUANTITY_COLUMN_INDEX).setPreferredWidth(columnWidth);
    catalogTable.getColumnModel().getColumn(PREVIEWED_QUANTITY_COLUMN_INDEX).setPreferredWidth(columnWidth);
    catalogTable.getColumnModel().getColumn(NEEDED_QUANTITY_COLUUMN_INDEX).setPreferredWidth(columnWidth);

    // One shared non-editing editor covers every column except previewed quantity, leaving that
    // column as the only editable one.
    UneditableCell uneditableCell = new UneditableCell(new JComboBox<>());
    catalogTable.getColumnModel().getColumn(IDENTIFIER_COLUMN_INDEX).setCellEditor(uneditableCell);
    catalogTable.getColumnModel().getColumn(EAN_CLUMN_INDEX).setCellEditor(uneditableCell);
    catalogTable.getColumnModel().getColumn(TITLE_COLUMN_INDEX).setCellEditor(uneditableCell);
    catalogTable.getColumnModel().getColumn(AVAILABLE_QUANTITY_COLUMN_INDEX).setCellEditor(uneditableCell);
    catalogTable.getColumnModel().getColumn(NEEDED_QUANTITY_COLUUMN_INDEX).setCellEditor(uneditableCell);

    catalogTable.getColumnModel().getColumn(PREVIEWED_QUANTITY_COLUMN_INDEX).setCellEditor(new NumberEditor(new JTextField()));

    MustButton orderButton = new MustButton(getAppResStr("Bestellung"));
    MustButton printButton = new MustButton(getAppResStr("Druck"));
    // Each click creates a fresh export service of the chosen kind.
    orderButton.addActionListener(event -> export(new CatalogQuoteExportServicePdfImpl()));
    printButton.addActionListener(event -> export(new CatalogQuoteExportServicePrinterImpl()));
    panelButtons.add(orderButton);
    panelButtons.add(printButton);
    panelButtons.add(buttonCancel);

    getContentPane().add(new JScrollPane(catalogTable), BorderLayout.CENTER);
    getContentPane().add(new JScrollPane(panelBottom), BorderLayout.SOUTH);
    // Order matters: catalogList must be filled before loadTable queries quantities for its keys.
    updateCatalogEntries();
    loadTable();
  }

  public String getTitle() {
    return getAppResStr("CatalogOrder_Title");
  }

  private void loadTable() {
    ((MustTableModel) catalogTable.getModel()).setRowCount(0);
    // A one-element array gives the lambda a mutable counter; its value is the index of the row
    // being added.
    final int[] rowCounter = {0};
    final List<CatalogQuoteTableDto> quantityInformation = katalogService.getQuantityInformation(new ArrayList<>(catalogList.keySet()));
    quantityInformation.forEach(dto -> {
      // An identifier missing from the map shows 0. A stored -1 is replaced with the available
      // quantity, both in the map and on screen. Example: -1 with 3 available shows previewed 3.
      int previewedQuantity = Objects.requireNonNullElse(catalogList.get(dto.identifier), 0);
      if (previewedQuantity == -1) {
        catalogList.replace(dto.identifier, dto.availableQuantity);
        previewedQuantity = dto.availableQuantity;
      }
      ((MustTableModel) catalogTable.getModel()).addRow(new String[]{String.valueOf(dto.identifier.getIntIdentifier()), dto.EAN, dto.title, String.valueOf(dto.availableQuantity), String.valueOf(previewedQuantity), "0"});
      int currentRowWithoutPointer = rowCounter[0];
      // The column has a single NumberEditor, so this adds one listener per row to that same
      // editor, each capturing its own row index.
      catalogTable.getCellEditor(currentRowWithoutPointer, PREVIEWED_QUANTITY_COLUMN_INDEX).addCellEditorListener(new CellEditorListener() {
        @Override
        public void editingStopped(ChangeEvent e) {
          // every row's listener sits on the column's one editor, so only the edited row updates
          if (currentRowWithoutPointer == editedRow) {
            updateNeededQuantityOfRow(currentRowWithoutPointer);
          }
        }

        @Override
        public void editingCanceled(ChangeEvent e) {
        }
      });
      rowCounter[0]++;
    });
    if (quantityInformation.isEmpty()) {
      MainFrame owner;
      try {
        // A ClassCastException is caught here and leaves owner null for the label.
        owner = (MainFrame) this.owner;
      } catch (Exception e) {
        owner = null;
      }
      // An empty quantity result shows the not-found label in place of an empty table.
      setMessageToKeep(new NoBookFoundLabel(owner));
    }
  }

  private void updateNeededQuantityOfRow(int row) {
    // Row indices outside the table are rejected with the invalid-data message.
    if (row > catalogTable.getRowCount() - 1 || row < 0) {
      setMessageToKeep(getAppResStr("Invalid_data"));
      catalogTable.requestFocus();
      return;
    }
    int previewedQuantity;
    int availableQuantity;
    try {
      previewedQuantity = Integer.parseInt(((String) catalogTable.getValueAt(row, PREVIEWED_QUANTITY_COLUMN_INDEX)).trim());
      availableQuantity = Integer.parseInt(((String) catalogTable.getValueAt(row, AVAILABLE_QUANTITY_COLUMN_INDEX)).trim());
    } catch (NumberFormatException e) {
      // An unparsable quantity is only logged; the needed cell and the message line stay as they
      // were.
      Logger.getInstance().error(getClass(), "Could not update the row " + row + ".\nOne of the quantity could not be parsed to Integer");
      return;
    }
    // Needed is previewed minus available. Example: previewed 5, available 3 gives "2"; previewed
    // 2, available 3 shows the message and leaves needed unchanged.
    if (previewedQuantity < availableQuantity) {
      setMessageToKeep(getAppResStr("Invalid_data"));
      catalogTable.requestFocus();
      return;
    }
    setMessage("");
    catalogTable.setValueAt(String.valueOf(previewedQuantity - availableQuantity), row, NEEDED_QUANTITY_COLUUMN_INDEX);
  }

  private void updateCatalogEntries() {
    // Maps each EAN entry to its media count; Collectors.toMap throws IllegalStateException if the
    // service returns the same identifier twice.
    katalogService.getEntriesWithAnEAN().stream()
        .collect(Collectors.toMap(
            identifier -> identifier,
            medienService::getMediaCountOfGivenEntry))
        .forEach((identifier, count) -> {
          // Only new identifiers are added, so previewed quantities already in the map survive a
          // refresh.
          if (!catalogList.containsKey(identifier)) {
            catalogList.put(identifier, count);
          }
        });
  }

  /**
   * Text editor for previewed quantities that rejects non-digit keystrokes and records the row it
   * opens.
   */
  private class NumberEditor extends DefaultCellEditor {
    public NumberEditor( final JTextField textField ) {
      super( textField );
      textField.addKeyListener( new KeyListener() {

        @Override
        public void keyTyped( KeyEvent e ) {
          // Delete and backspace only clear the message. Any other typed character must parse as a
          // single digit; otherwise the invalid-data message is kept, the field is reduced to its
          // digits and dots, and the event is consumed so the character is not inserted.
          if (e.getKeyChar() != KeyEvent.VK_DELETE && e.getKeyChar() != KeyEvent.VK_BACK_SPACE ) {
            try {
              Integer.parseInt(String.valueOf(e.getKeyChar()));
              setMessage("");
            } catch( NumberFormatException ex ) {
              setMessageToKeep(getAppResStr("Invalid_data"));
              textField.setText( textField.getText().replaceAll( "[^\\d.]", "" ) );
              e.consume();
            }
          } else {
            setMessage("");
          }
        }

        @Override
        public void keyReleased( KeyEvent e ) {
        }

        @Override
        public void keyPressed( KeyEvent e ) {
        }
      } );
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      // Set before the editor is shown, so the editingStopped listeners from loadTable can tell
      // which row was edited.
      editedRow = row;
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
  }

  /**
   * Refuses every edit request; the combo box exists only to satisfy the DefaultCellEditor
   * constructor.
   */
  private static class UneditableCell extends DefaultCellEditor {

    public UneditableCell(JComboBox<?> comboBox) {
      super(comboBox);
    }

    @Override
    public boolean isCellEditable(EventObject eo) {
      return false;
    }
  }

  private boolean isTableValid() {
    // Checks rows in order. The first row whose previewed quantity is below the available
    // quantity, or whose needed quantity is negative, gets its previewed cell opened for editing,
    // and the method returns false.
    for (var i = 0; i < catalogTable.getRowCount(); i++) {
      final int available = Integer.parseInt((String) catalogTable.getValueAt(i, AVAILABLE_QUANTITY_COLUMN_INDEX));
      final String previewedText = ((String) catalogTable.getValueAt(i, PREVIEWED_QUANTITY_COLUMN_INDEX)).trim();
      // Anything other than plain digits counts as -1. Example: "" or "2a" with 2 available fails
      // the check.
      final int previewed = previewedText.matches("\\d+") ? Integer.parseInt(previewedText) : -1;
      final int needed = Integer.parseInt((String) catalogTable.getValueAt(i, NEEDED_QUANTITY_COLUUMN_INDEX));
      // an empty previewed cell breaks the rule as well
      if (previewed < available) {
        catalogTable.editCellAt(i, PREVIEWED_QUANTITY_COLUMN_INDEX);
        return false;
      }
      if (needed < 0) {
        catalogTable.editCellAt(i, PREVIEWED_QUANTITY_COLUMN_INDEX);
        return false;
      }
    }
    return true;
  }

  private void export(CatalogQuoteExportService service) {
    // Only a valid table starts the background export; otherwise the error message is shown and
    // nothing is exported.
    if (isTableValid()) {
      resetMessage();
      new GenericInterruptibleThread(GlobalInWui.getInstance(), getAppResStr("Saeumnisanschreiben")).start(() -> exportThreadMethod(service));
    }
    else {
      setMessage(getAppResStr("CatalogQuote_Order_error_message"));
    }
  }

  private void exportThreadMethod(CatalogQuoteExportService service) {
    try {
      // Shows the string the export returns. Any exception, including a bad parameter value,
      // becomes the error message plus the exception text.
      setMessage(new CatalogQuoteExport(service).print(generateCatalogOrderDto()));
    } catch (Exception e) {
      setMessage(getAppResStr("CatalogQuote_Order_error_message") + ": " + e.getMessage());
    }
  }

  private CatalogQuoteExportDto generateCatalogOrderDto() {
    // Example: a stored 41 gives quote 42. The new id is saved before the DTO is built, so every
    // export attempt uses up a number even if printing fails.
    int quoteId = Integer.parseInt(Parameter.getInstance().getValue(Parameter.LAST_QUOTE_ID)) + 1;
    Parameter.getInstance().set(Parameter.LAST_QUOTE_ID, quoteId);
    String cristalClientId = Parameter.getInstance().getValue(Parameter.CRISTAL_CLIENT_ID);
    CatalogQuoteExportDto catalogQuoteExportDto = new CatalogQuoteExportDto(quoteId, cristalClientId);
    for (var i = 0; i < catalogTable.getRowCount(); i++) {
      try {
        // Only rows with a positive needed quantity are exported, and the entry price is fetched
        // for those rows only. A row whose numbers do not parse is logged and skipped.
        if (Integer.parseInt((String) catalogTable.getValueAt(i, NEEDED_QUANTITY_COLUUMN_INDEX)) > 0) {
          Identifier tableRowIdentifier = new Identifier(Integer.parseInt((String) catalogTable.getValueAt(i, IDENTIFIER_COLUMN_INDEX)));
          double entryPrice = katalogService.getEntryPrice(tableRowIdentifier);
          catalogQuoteExportDto.getCatalogEntries().add(new CatalogQuoteExportDto.CatalogEntry(
              tableRowIdentifier,
              (String) catalogTable.getValueAt(i, EAN_CLUMN_INDEX),
              (String) catalogTable.getValueAt(i, TITLE_COLUMN_INDEX),
              Integer.parseInt(String.valueOf(catalogTable.getValueAt(i, NEEDED_QUANTITY_COLUUMN_INDEX))),
              entryPrice
          ));
        }
      } catch (NumberFormatException e) {
        Logger.getInstance().error(getClass(), "Could not get the information for the " + i + " row for making the catalogQuoteExportDto");
      }
    }
    return catalogQuoteExportDto;
  }
}

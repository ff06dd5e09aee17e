package lib.wui;

import de.lorvatra.middle.ParameterStore;
import de.lorvatra.wuic.ParamRadioButtonPanel;

import lib.common.Parameter;
import lib.common.R;

/**
 * Where overdue letters go: "P" the printer, "W" a Word document, "D" Word printing, "F" one PDF
 * file. The choice is kept as a parameter and shown again next time.
 */
public final class OutputChooser extends ParamRadioButtonPanel {
    /**
     * Kept under "MahnAusg". "P", the printer, applies while nothing is stored.
     */
    private static final ParameterStore.Entry LETTER_OUTPUT = new ParameterStore.Entry("MahnAusg", "Ausgabe der Saeumnisanschreiben", "P");

    public OutputChooser() {
        super(new String[]{"P", "W", "D", "F"},
                new String[]{R.getString("Drucker"), R.getString("Word-Dokument"), R.getString("Word-Druck"), R.getString("PDF-Datei")},
                Parameter.getInstance(), LETTER_OUTPUT);
        // Loads the stored choice at once. MailChooser loads only through loadSelection.
        loadValue();
    }

    /**
     * At most one of these tests is true. A stored key that is none of the four makes all of them
     * false.
     */
    public boolean isPrinter() {
        return "P".equals(getSelectedKey());
    }

    public boolean isWordDocument() {
        return "W".equals(getSelectedKey());
    }

    public boolean isWordPrinting() {
        return "D".equals(getSelectedKey());
    }

    public boolean isPdfDocument() {
        return "F".equals(getSelectedKey());
    }

    public void saveSelection() {
        saveValue();
    }
}

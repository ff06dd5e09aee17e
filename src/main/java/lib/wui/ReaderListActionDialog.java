package lib.wui;

import de.lorvatra.wuic.MustCheckBox;
import de.lorvatra.wuic.MustPanel;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JLabel;

import lib.common.Parameter;
import lib.data.DoAuslGru;
import lib.data.DoLeserGru;
import lib.data.KursChoices;

/**
 * Dialog producing a list of readers, limited to a loan group, a year with courses and a reader
 * group, with options for what the list shows. Subclasses add their fields around createGUI.
 */
public abstract class ReaderListActionDialog extends ParameterDialog {
    protected DataObjectChoice auslGru;
    protected CourseChoice kurse;
    protected DataObjectChoice leserGru;
    protected MustCheckBox isbn;
    protected MustCheckBox pageBreak;
    protected MustCheckBox auslDatum;
    protected MustCheckBox anzVerl;

    /** A year and the short names of its courses, separated by commas. */
    protected static final class CourseChoice extends MustPanel {
        private final MustTextField jahrgang = new MustTextField(5);
        private final MustTextField kursKbs = new MustTextField(20);

        CourseChoice(String coursesLabel) {
            setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
            add(jahrgang);
            add(new JLabel(coursesLabel));
            add(kursKbs);
        }

        public KursChoices getKursChoices() {
            String kurseText = kursKbs.getText().trim();
            // The text is trimmed before splitting, and spaces around commas are dropped. So " 5a
            // , 5b " gives 5a and 5b. An empty field gives no courses rather than one empty name.
            return new KursChoices(jahrgang.getText().trim(), kurseText.isEmpty() ? new String[0] : kurseText.split("\\s*,\\s*"));
        }
    }

    public ReaderListActionDialog(Frame owner) {
        super(owner, Parameter.getInstance());
        // createGUI runs inside this constructor. An override therefore runs before the subclass's
        // own field initializers and must not rely on them.
        newPanel();
        createGUI();
    }

    /** Builds the fields: the limits and the options of the list. */
    protected void createGUI() {
        createReaderChoices();
        isbn = new MustCheckBox(getAppResStr("ISBN"));
        // Only the first option carries the "Zeigen" label; the other boxes follow without one.
        currentAttributeList.append(getAppResStr("Zeigen"), isbn);
        auslDatum = new MustCheckBox(getAppResStr("Ausleihdatum"));
        currentAttributeList.append(auslDatum);
        anzVerl = new MustCheckBox(getAppResStr("Verlaengerungen"));
        currentAttributeList.append(anzVerl);
        pageBreak = new MustCheckBox(getAppResStr("Seitenwechsel_je_Gruppe"));
        currentAttributeList.append(pageBreak);
    }

    /** The limits of the readers: loan group, year and courses, reader group. */
    protected void createReaderChoices() {
        // Both group choices start from the "alle" text and show the groups by their AuslGruBz or
        // LeserGruBz column.
        auslGru = new DataObjectChoice(getAppResStr("alle"), new DoAuslGru(), "AuslGruBz");
        currentAttributeList.append(getAppResStr("Ausleihgruppe"), auslGru);
        kurse = new CourseChoice(getAppResStr("Kurse"));
        currentAttributeList.append(getAppResStr("Jahrgang"), kurse);
        leserGru = new DataObjectChoice(getAppResStr("alle"), new DoLeserGru(), "LeserGruBz");
        currentAttributeList.append(getAppResStr("Lesergruppe"), leserGru);
    }
}

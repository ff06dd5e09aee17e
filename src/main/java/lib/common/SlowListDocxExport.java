/*
 * Builds a Word document listing readers with overdue loans and saves it to the file named at
 * construction. Callers set the filter values through the setters, then perform optionally
 * refreshes return dates, writes a dated title, asks SlowListDocxService for loan groups using a
 * cutoff of today plus previewDays, and passes them to printDocument. printDocument walks loan
 * groups, reader groups, readers and loans in that order. It emits a Heading1 per loan group, a
 * Heading2 with contact bullets and a Heading3 per reader, and one bullet per loan. Every print
 * helper appends to the same MainDocumentPart and returns that same object.
 */
package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.ExemptibleManagerImplementation;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;

import java.io.File;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import lib.dto.slowListDocx.AuslGruppeDto;
import lib.dto.slowListDocx.AusleiheDto;
import lib.dto.slowListDocx.KatalogDto;
import lib.dto.slowListDocx.LeserDto;
import lib.dto.slowListDocx.LeserGruppeDto;
import lib.dto.slowListDocx.MedienDto;
import lib.service.SlowListDocxService;
import lib.wui.GlobalInWui;

import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.openpackaging.parts.WordprocessingML.NumberingDefinitionsPart;
import org.docx4j.wml.Numbering;
import org.docx4j.wml.P;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlowListDocxExport extends ExemptibleManagerImplementation implements InterruptibleProcess2 {

    //Services
    private final SlowListDocxService docxService = new SlowListDocxService();

    //Logger
    private static final Logger log = LoggerFactory.getLogger(SlowListDocxExport.class);

    //Attributes
    private final DesktopExtendedSessionResources esr;
    /**
     * The target path is used only by the final save in perform, so nothing is written to it
     * unless every earlier step succeeds.
     */
    private final String fileName;
    /**
     * These filters are forwarded unchanged to getAuslGruppeList. Each stays null, or previewDays
     * stays 0, if its setter is not called before perform.
     */
    private Identifier auslGruNi;
    private Identifier leserGruNi;
    private String jahrgang;
    private String[] kurse;
    /**
     * The number of days added to today to form the cutoff date passed to the service; 0 means
     * today, and a negative value moves the cutoff into the past.
     */
    private int previewDays;

    //Xml-Template
    private static final String BULLET_TEMPLATE = "<w:numbering xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:abstractNum w:abstractNumId=\"0\"><w:nsid w:val=\"12D402B7\"/><w:multiLevelType w:val=\"hybridMultilevel\"/><w:tmpl w:val=\"AECAFC2E\"/><w:lvl w:ilvl=\"0\" w:tplc=\"04090001\"><w:start w:val=\"1\"/><w:numFmt w:val=\"bullet\"/><w:lvlText w:val=\"\uF0B7\"/><w:lvlJc w:val=\"left\"/><w:pPr><w:ind w:left=\"360\" w:hanging=\"360\"/></w:pPr><w:rPr><w:rFonts w:ascii=\"Symbol\" w:hAnsi=\"Symbol\" w:hint=\"default\"/></w:rPr></w:lvl></w:abstractNum><w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num></w:numbering>";

    //Constructor
    public SlowListDocxExport(DesktopExtendedSessionResources esr, String fileName) {
        this.esr = esr;
        this.fileName = fileName;
    }

    //Methods
    public void setAuslGruNi(Identifier auslGruNi) {
        this.auslGruNi = auslGruNi;
    }

    public void setLeserGruNi(Identifier leserGruNi) {
        this.leserGruNi = leserGruNi;
    }

    public void setJahrgang(String jahrgang) {
        this.jahrgang = jahrgang;
    }

    public void setKurse(String[] kurse) {
        this.kurse = kurse;
    }

    public void setPreviewDays(int previewDays) {
        this.previewDays = previewDays;
    }

    @Override
    public String getName() {
        return "Slow list Docx Export";
    }

    @Override
    public void perform(DataObjectConstructionDetails details, AliveConfirmer confirmer, StatusInfoPresenter statusInfoPresenter) {
        //actualize returndate if necessary
        if (Global.getInstance().getDataManager().isDynamicReturnDateComputing()) {
            // This runs before the service query, so the query sees return dates already
            // recomputed for the current moment.
            Global.getInstance().getDataManager().actualizeReturnDate(GlobalInWui.getInstance());
        }

        try {
            // createPackage starts from a blank document whose default styles supply the Title and
            // Heading1 to Heading3 style IDs used below.
            WordprocessingMLPackage wmlp = WordprocessingMLPackage.createPackage();

            MainDocumentPart mainDocumentPart = wmlp.getMainDocumentPart();
            //Titel mit Datum
            mainDocumentPart.addStyledParagraphOfText("Title",
                    esr.getAppResStr("Liste_saeumiger_Leser") + " - " +
                    esr.getAppResStr("Datum") + " " + new SimpleDateFormat("dd/MM/yyy").format(new Date()));

            //Berechnung des Voranzeigedatums
            Date date = new Date();
            // Adding to DAY_OF_YEAR lets Calendar carry over month and year ends, so a previewDays
            // of 7 near the end of a year lands in the next year.
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DAY_OF_YEAR, previewDays);
            date = c.getTime();

            printDocument(mainDocumentPart, docxService.getAuslGruppeList(auslGruNi, leserGruNi, jahrgang, kurse, date));

            //Export document
            wmlp.save(new File(fileName));
        } catch (Exception ex) {
            // Any failure is logged and rethrown, so the runner reports the export as failed.
            // Since save is the last step, an earlier failure means no file is written.
            log.error("e: ", ex);
            throw new IllegalStateException(ex);
        }
    }

    private void printDocument(MainDocumentPart mainDocumentPart, List<AuslGruppeDto> auslGruppeList) throws InvalidFormatException, JAXBException {
        // Groups are printed in the order the service returns them; an empty list leaves only the
        // title in the document.
        for (AuslGruppeDto auslGruppe: auslGruppeList) {
            mainDocumentPart = printLoanGroupName(mainDocumentPart, auslGruppe);

            // Reader groups get no heading of their own, so their readers follow one another
            // directly under the loan group heading.
            for (LeserGruppeDto leserGruppe: auslGruppe.getLeserGruppeList())
                for (LeserDto leser: leserGruppe.getLeserList()) {
                    mainDocumentPart = printReaderInformation(mainDocumentPart, leser);

                    for (AusleiheDto ausleihe: leser.getAusleiheList())
                        mainDocumentPart = printLoanInformation(mainDocumentPart, ausleihe);
                }
        }
    }

    private MainDocumentPart printLoanInformation(MainDocumentPart mainDocumentPart, AusleiheDto ausleihe) {
        KatalogDto katalog = ausleihe.getKatalog();
        MedienDto medium = ausleihe.getMedien();

        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // List.of rejects null elements, so a null type or medium label throws here; the middle
        // part can never be null because string concatenation turns null into text.
        List<String> typeSignaturParts = List.of(katalog.getType(), katalog.getSystemID() + " " + katalog.getSignFort(), medium.getMedienEtik());
        // Only empty parts are dropped. For example, type "Book", middle "12 a" and an empty label
        // give "Book / 12 a".
        String typeSignatur = String.join(" / ", typeSignaturParts.stream().filter(s -> !s.isEmpty()).collect(Collectors.toList()));

        // The result reads "title (type / signature): end date (n days)". Here n is the elapsed
        // whole days since the end date, truncated toward zero. An end date 36 hours ago gives 1,
        // and an end date three days ahead gives -3.
        String title_type_date_time = katalog.getTitle()
                + " ("
                + typeSignatur
                + "): "
                + dateFormat.format(ausleihe.getEndDate())
                + " ("
                + Duration.ofMillis(new Date().getTime() - ausleihe.getEndDate().getTime()).toDays()
                + " "
                + esr.getAppResStr("Tage").toLowerCase()
                + ")";

        // The bullet refers to numbering id 1, which is defined by the numbering part attached in
        // printReaderInformation; that method always runs before any loan bullet is added.
        mainDocumentPart.addObject(createBulletPoint(title_type_date_time));
        return mainDocumentPart;
    }

    /**
     * This writes the reader heading, attaches the bullet numbering definition, adds a bullet for
     * each non-empty contact value and ends with the Heading3 that introduces the reader's loan
     * bullets.
     */
    private MainDocumentPart printReaderInformation(MainDocumentPart mainDocumentPart, LeserDto leser) throws InvalidFormatException, JAXBException {
        //Reader name
        mainDocumentPart.addStyledParagraphOfText("Heading2", leser.getFirstName() + " " + leser.getLastName());

        //Setup BulletTemplate
        NumberingDefinitionsPart numberingDefinitionPart = new NumberingDefinitionsPart();
        // A new numbering part is attached on every call, so each reader adds one more part
        // holding the same definition.
        mainDocumentPart.addTargetPart(numberingDefinitionPart);
        // Parsing the template yields a Numbering object with abstract list 0, whose level 0 is a
        // bullet indented 360 twips, and list id 1 mapped to it.
        Numbering numbering = (Numbering) XmlUtils.unmarshalString(BULLET_TEMPLATE);
        numberingDefinitionPart.setJaxbElement(numbering);

        //Ausgabe der Kontakt Informationen
        mainDocumentPart = printReaderContactUnit("Privat_Fon", leser.getPrivatePhone(), mainDocumentPart);
        // The four contact lines always appear in this fixed order, each one labelled by its
        // resource key.
        mainDocumentPart = printReaderContactUnit("Geschaeftlich_Fon", leser.getOfficePhone(), mainDocumentPart);
        mainDocumentPart = printReaderContactUnit("e-mail_privat", leser.getPrivateEmail(), mainDocumentPart);
        mainDocumentPart = printReaderContactUnit("e-mail_geschaeftlich", leser.getOfficeEmail(), mainDocumentPart);

        mainDocumentPart.addStyledParagraphOfText("Heading3", esr.getAppResStr("Saeumnisliste") + ":");

        return mainDocumentPart;
    }

    private MainDocumentPart printReaderContactUnit(String nameKey, String content, MainDocumentPart mainDocumentPart) {
        // Null and empty values are both skipped, so a reader with no contact data gets no bullet
        // lines at all.
        if (content != null && !content.isEmpty())
            mainDocumentPart.addObject(createBulletPoint(esr.getAppResStr(nameKey) + ": " + content));

        return mainDocumentPart;
    }

    private MainDocumentPart printLoanGroupName(MainDocumentPart mainDocumentPart, AuslGruppeDto auslGruppe) {
        String name = auslGruppe.getName();

        // An empty name stands for loans without a loan group and gets a generic heading instead.
        // A null name would throw here.
        if (name.isEmpty())
            mainDocumentPart.addStyledParagraphOfText("Heading1", esr.getAppResStr("SlowListDocx_NoLoanGroup"));
        else
            mainDocumentPart.addStyledParagraphOfText("Heading1", esr.getAppResStr("Ausleihgruppe") + ": " + name);

        return mainDocumentPart;
    }

    /**
     * This wraps the text in a paragraph with a single run, and the paragraph properties attach it
     * to list 1 at level 0 so it renders as a bullet.
     */
    private P createBulletPoint(String line) {
        // Create object for p
        org.docx4j.wml.P p = new org.docx4j.wml.P();

        // Create object for r
        org.docx4j.wml.R r = new org.docx4j.wml.R();
        p.getContent().add(r);

        // Create object for t
        org.docx4j.wml.Text t = new org.docx4j.wml.Text();
        t.setValue(line);

        r.getContent().add(t);

        org.docx4j.wml.PPr ppr = new org.docx4j.wml.PPr();
        org.docx4j.wml.PPrBase.NumPr numPr = new org.docx4j.wml.PPrBase.NumPr();
        org.docx4j.wml.PPrBase.NumPr.Ilvl ilvl = new org.docx4j.wml.PPrBase.NumPr.Ilvl();
        // Level 0 is the only level defined in the numbering template.
        ilvl.setVal(BigInteger.valueOf(0L));
        numPr.setIlvl(ilvl);
        org.docx4j.wml.PPrBase.NumPr.NumId numId = new org.docx4j.wml.PPrBase.NumPr.NumId();
        // This must match the w:numId value in BULLET_TEMPLATE, or the paragraph has no list to
        // refer to.
        numId.setVal(BigInteger.valueOf(1L));
        numPr.setNumId(numId);
        ppr.setNumPr(numPr);
        p.setPPr(ppr);

        return p;
    }
}

package de.lorvatra.util;

import de.lorvatra.io.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.Br;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

/**
 * Fills Word templates (.docx) at their bookmarks with docx4j; printing and PDF export are done by
 * LibreOffice (soffice --headless) when exec() runs.
 */
public abstract class AbstractWordProcessing {
    /**
     * the folder where the filled documents are written
     */
    public static String dataFolder = System.getProperty("java.io.tmpdir");

    /**
     * Shared by all instances; it keeps names distinct for documents saved within the same
     * millisecond.
     */
    private static int documentCounter;
    private static final ObjectFactory FACTORY = new ObjectFactory();
    protected WordprocessingMLPackage document;
    private String printerName;
    private boolean noteNotMatchingBookmarks = true;
    private final List<File> toPrint = new ArrayList<File>();
    /**
     * Keyed by the saved file, so each is exported once, in the order asked for.
     */
    private final Map<File, String> toExport = new LinkedHashMap<File, String>();

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    /**
     * Whether a bookmark missing in the template is logged as a warning.
     */
    public void setNoteNotMatchingBookmarks(boolean noteNotMatchingBookmarks) {
        this.noteNotMatchingBookmarks = noteNotMatchingBookmarks;
    }

    /**
     * Starts a new document as a copy of the template.
     */
    public void openTemplate(String templatePath) throws Docx4JException {
        document = WordprocessingMLPackage.load(new File(templatePath));
    }

    /**
     * Writes the text after every start of the named bookmark; line breaks in the text become line
     * breaks in the document.
     */
    public void setBookmark(String name, String text) {
        // Only the main document part is searched, so headers and footers are not.
        if (!fill(document.getMainDocumentPart().getContent(), false, name, text) && noteNotMatchingBookmarks) {
            Logger.getInstance().warn(getClass(), "bookmark not found in template: " + name);
        }
    }

    private boolean fill(List<Object> content, boolean inParagraph, String name, String text) {
        boolean found = false;
        for (int i = 0; i < content.size(); i++) {
            // unwrap takes the object out of a JAXBElement, in which docx4j may hold bookmark
            // starts.
            Object o = XmlUtils.unwrap(content.get(i));
            if (o instanceof CTBookmark && name.equals(((CTBookmark) o).getName())) {
                R run = FACTORY.createR();
                // The limit -1 keeps trailing empty lines: "a\n" gives two lines and so ends in a
                // break.
                String[] lines = text.split("\r?\n", -1);
                for (int l = 0; l < lines.length; l++) {
                    if (l > 0) {
                        run.getContent().add(FACTORY.createBr());
                    }
                    Text t = FACTORY.createText();
                    t.setValue(lines[l]);
                    // Without preserve, leading and trailing spaces of the text are dropped.
                    t.setSpace("preserve");
                    run.getContent().add(FACTORY.createRT(t));
                }
                Object toAdd = run;
                // A bookmark start outside a paragraph gets a paragraph around the run.
                if (!inParagraph) {
                    P p = FACTORY.createP();
                    p.getContent().add(run);
                    toAdd = p;
                }
                // ++i puts the text right after the bookmark start and skips the inserted item in
                // this loop.
                content.add(++i, toAdd);
                found = true;
            }
            else if (o instanceof ContentAccessor && !(o instanceof Br)) {
                found |= fill(((ContentAccessor) o).getContent(), o instanceof P, name, text);
            }
        }
        return found;
    }

    /**
     * Saves the current document into the data folder and ends it.
     */
    protected File saveDocument() throws Docx4JException {
        // Time plus counter, e.g. Dokument<time>_3.docx; exec relies on this .docx ending.
        File file = new File(dataFolder, "Dokument" + System.currentTimeMillis() + "_" + ++documentCounter + ".docx");
        document.save(file);
        // setBookmark throws NullPointerException from now on until openTemplate is called again.
        document = null;
        return file;
    }

    public void printAndForget() throws Docx4JException {
        printAndForget(1);
    }

    /**
     * Ends the current document and has it printed the given number of times by exec().
     */
    public void printAndForget(int copies) throws Docx4JException {
        File file = saveDocument();
        // One entry per copy; zero copies saves the file but never prints it.
        for (int i = 0; i < copies; i++) {
            toPrint.add(file);
        }
    }

    /**
     * Ends the current document and has exec() write it as PDF to the given path.
     */
    public void exportDocumentAsPdfAndClose(String pdfPath) throws Docx4JException {
        toExport.put(saveDocument(), pdfPath);
    }

    public void exec() throws IOException, InterruptedException, Docx4JException {
        exec(false);
    }

    /**
     * Prints and exports what was asked for; with waitFor true it returns when all is done.
     */
    public void exec(boolean waitFor) throws IOException, InterruptedException, Docx4JException {
        if (!toExport.isEmpty()) {
            // One soffice run converts all documents. It has to end before the PDFs are moved,
            // hence true.
            List<String> command = soffice("--convert-to", "pdf", "--outdir", dataFolder);
            toExport.keySet().forEach(f -> command.add(f.getPath()));
            run(command, true);
            for (Map.Entry<File, String> e : toExport.entrySet()) {
                // soffice names the PDF after the document, so Dokument<time>_3.docx becomes
                // Dokument<time>_3.pdf.
                File pdf = new File(dataFolder, e.getKey().getName().replaceAll("\\.docx$", ".pdf"));
                Files.move(pdf.toPath(), new File(e.getValue()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                e.getKey().delete();
            }
            toExport.clear();
        }
        if (!toPrint.isEmpty()) {
            // LibreOffice without its window hands no job to CUPS: it makes PDFs, which lp prints
            List<String> command = soffice("--convert-to", "pdf", "--outdir", dataFolder);
            // distinct converts a file listed for several copies only once.
            toPrint.stream().distinct().forEach(f -> command.add(f.getPath()));
            run(command, true);
            // Duplicates included, so there is one lp job per copy; these PDFs and documents stay
            // in dataFolder.
            for (File f : toPrint) {
                List<String> lp = new ArrayList<String>(List.of("lp"));
                if (printerName != null) {
                    // Without -d, lp prints to the system's default destination.
                    lp.addAll(List.of("-d", printerName));
                }
                lp.add(new File(dataFolder, f.getName().replaceAll("\\.docx$", ".pdf")).getPath());
                run(lp, waitFor);
            }
            toPrint.clear();
        }
    }

    /**
     * A command line of LibreOffice without its window.
     */
    protected static List<String> soffice(String... arguments) {
        List<String> command = new ArrayList<String>(List.of("soffice", "--headless"));
        command.addAll(List.of(arguments));
        return command;
    }

    protected static void run(List<String> command, boolean waitFor) throws IOException, InterruptedException {
        Logger.getInstance().debug(AbstractWordProcessing.class, "running " + command);
        Process process = new ProcessBuilder(command).inheritIO().start();
        // The exit code is checked only with waitFor; anything but 0 throws.
        if (waitFor && process.waitFor() != 0) {
            throw new IOException("LibreOffice failed: " + command);
        }
    }
}

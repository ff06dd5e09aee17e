package de.lorvatra.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.docx4j.openpackaging.exceptions.Docx4JException;

/**
 * Word processing for the user: exec() opens the filled documents in LibreOffice for editing.
 */
public class InteractiveWordProcessing extends AbstractWordProcessing {
    private final List<File> toOpen = new ArrayList<File>();

    /**
     * A document still open is kept for exec() before the next one starts.
     */
    public void openTemplate(String templatePath) throws Docx4JException {
        // Saved first, as loading the next template replaces document.
        if (document != null) {
            toOpen.add(saveDocument());
        }
        super.openTemplate(templatePath);
    }

    public void exec(boolean waitFor) throws IOException, InterruptedException, Docx4JException {
        if (document != null) {
            toOpen.add(saveDocument());
        }
        // Print and export run first. Then a single soffice, with its window, opens all kept
        // documents.
        super.exec(waitFor);
        if (!toOpen.isEmpty()) {
            List<String> command = new ArrayList<String>(List.of("soffice"));
            toOpen.forEach(f -> command.add(f.getPath()));
            // Never waits, since the window stays open while the user edits.
            run(command, false);
            toOpen.clear();
        }
    }
}

package lib.wui;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.BatchWordProcessing;
import de.lorvatra.wuic.ParamDirectorySpecification2;
import de.lorvatra.wuic.TemplateLink;

import java.awt.Frame;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.common.DesktopExtendedSessionResources;
import lib.common.Parameter;
import lib.common.WordWriter;
import lib.data.A;
import lib.data.DoLeser;
import lib.data.DoLeserKurse;
import lib.data.KursChoices;
import lib.data.LetterData;

import org.docx4j.openpackaging.exceptions.Docx4JException;

/**
 * Mail merge: a letter from a Word template for each reader of the chosen loan group, class level
 * and courses and reader group, filled at the bookmarks of WordWriter (Datum, Anrede, Name, Adresse,
 * Ausleihgruppe) and written as "Serienbrief_&lt;time&gt;_&lt;n&gt;.docx" into the output folder
 * (MAIL_MERGE_OUTPUT).
 */
public final class FrSbMailMerge extends ReaderListActionDialog {
	private TemplateLink templateLink;
	private ParamDirectorySpecification2 outputFolder;

	/** Batch word processing that keeps each document under a name of its own. */
	private static final class LetterFiles extends BatchWordProcessing {
		/**
		 * Saves the current document under the file given, then drops it so it is not carried into
		 * the next reader's letter.
		 */
		void saveAs(File file) throws Docx4JException {
			document.save(file);
			document = null;
		}
	}

	public FrSbMailMerge(Frame owner, DesktopExtendedSessionResources esr) {
		super(owner);
		setTitle(getAppResStr("Serienbriefe"));
		creationEnding();
	}

	/** The reader choices without the list options, then the template and the output folder. */
	@Override
	protected void createGUI() {
		createReaderChoices();
		templateLink = new TemplateLink(ownerFrame, GlobalInWui.getInstance());
		templateLink.addTo(currentAttributeList, getAppResStr("Dokumentvorlage"));
		outputFolder = createDirectorySpecification2(getAppResStr("Ausgabe"), Parameter.MAIL_MERGE_OUTPUT);
	}

	@Override
	protected boolean isInputAccepted() {
		// The template and the output folder come before the reader checks. The folder must
		// already exist, since it is never created here.
		if (!templateLink.isInputAccepted(this::setMessageToKeep)) {
			return false;
		}
		if (!new File(outputFolder.getFileName()).isDirectory()) {
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"), outputFolder);
			return false;
		}
		return super.isInputAccepted();
	}

	@Override
	protected void act() {
		super.act();
		// One stamp, to the second, for the whole run, plus a running number. This gives names
		// like Serienbrief_<stamp>_1.docx, unique within a run.
		String timeStamp = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		LetterFiles letters = new LetterFiles();
		letters.setNoteNotMatchingBookmarks(false);
		WordWriter wordWriter = new WordWriter();
		int count = 0;
		try {
			for (int leserNi : getReaders()) {
				LetterData letterData = new LetterData();
				letterData.leserNi = leserNi;
				wordWriter.prepareDocument(letterData, letters, templateLink.getTemplatePath());
				// count is raised before use, so numbers start at 1 and count ends as the number
				// of files written.
				letters.saveAs(new File(outputFolder.getFileName(), "Serienbrief_" + timeStamp + "_" + ++count + ".docx"));
			}
		} catch (Docx4JException e) {
			Logger.getInstance().error(getClass(), e);
		}
		// The summary goes only to an owner that is a MessageReceiver.
		if (ownerFrame instanceof MessageReceiver) {
			((MessageReceiver) ownerFrame).receive(count + " " + getAppResStr("Serienbriefe") + " --> " + outputFolder.getFileName());
		}
	}

	/** the chosen readers by name: loan group, reader group, class level and one of the courses given */
	private List<Integer> getReaders() {
		// Readers in any chosen course are gathered first. With no course chosen the set stays
		// empty and the course test is skipped.
		KursChoices choices = kurse.getKursChoices();
		Set<Integer> inCourses = new HashSet<>();
		DoLeserKurse doLeserKurse = new DoLeserKurse();
		for (String kursKb : choices.getKursKbs()) {
			doLeserKurse.select(new WhereConditionForPrepStmts("KursKb", kursKb));
			while (doLeserKurse.nextRow()) {
				inCourses.add(doLeserKurse.getInt("LeserNi"));
			}
		}
		doLeserKurse.free();
		DoLeser doLeser = new DoLeser();
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(doLeser);
		// 0 stands for all, so no condition is added. The same holds for the reader group.
		if (auslGru.getSelectedIdentifier().getIntIdentifier() > 0) {
			where.append(A.AUSLGRUNI, auslGru.getSelectedIdentifier().getIntIdentifier());
		}
		if (leserGru.getSelectedIdentifier().getIntIdentifier() > 0) {
			where.append("LeserGruNi", leserGru.getSelectedIdentifier().getIntIdentifier());
		}
		if (!choices.getJahrgang().isEmpty()) {
			where.append("Jahrgang", choices.getJahrgang());
		}
		List<Integer> readers = new ArrayList<>();
		doLeser.select("LeserNi", DoLeser.TABLE_NAME, where, "Nachname, Vorname");
		while (doLeser.nextRow()) {
			// The course test runs in memory, so the order still comes from the select by name.
			if (choices.getKursKbs().length == 0 || inCourses.contains(doLeser.getIdentifyValueInt())) {
				readers.add(doLeser.getIdentifyValueInt());
			}
		}
		doLeser.free();
		return readers;
	}
}

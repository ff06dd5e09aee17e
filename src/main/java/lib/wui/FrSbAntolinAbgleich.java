package lib.wui;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.GenericFileFilter;
import de.lorvatra.wuic.FileSpecification;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.common.ExtendedSessionResources;
import lib.common.LeserImport;
import lib.data.DoKata;

/**
 * Dialog that matches the catalogue with Antolin's title list, a CSV file with the columns ISBN
 * and Klasse (or Klassenstufe) named in its header line: each catalogue entry whose ISBN, without
 * hyphens and blanks, is on the list gets the list's class in KlasseAnto. The number of entries
 * matched goes to the owner frame if it is a MessageReceiver.
 */
public final class FrSbAntolinAbgleich extends ParameterDialog {
	final FileSpecification importFileSpec;
	/**
	 * Created together with the dialog, because isInputAccepted already uses it to check the
	 * file's columns.
	 */
	private final Titelliste titelliste = new Titelliste(GlobalInWui.getInstance());

	public FrSbAntolinAbgleich(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Antolin-Abgleich"));
		newPanel();
		currentAttributeList.appendInfoLine(getAppResStr("Setzt_die_Antolin-Klasse_der_Katalogeintraege_nach_der_ISBN"));
		currentAttributeList.appendInfoLine(getAppResStr("Erforderliche_Spalten") + ": ISBN, Klasse (Klassenstufe)");
		currentAttributeList.appendInfoLine(" ");
		importFileSpec = createFileSpecification(getAppResStr("Antolin-Titelliste"));
		importFileSpec.setFilter(new GenericFileFilter(new String[] {".csv", ".txt"}));
		creationEnding();
	}

	@Override
	protected boolean isInputAccepted() {
		// Only an existing file is checked for its columns.
		if (!new File(importFileSpec.getFileName()).isFile()) {
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"), importFileSpec);
			return false;
		}
		// null means one of the required column sets was found in the header.
		String message = titelliste.checkSchuelerFile(importFileSpec.getFileName(), null);
		if (message != null) {
			setMessageToKeep(titelliste.getMessageWhatsMissing() + " \n\n" + message, importFileSpec);
			return false;
		}
		return super.isInputAccepted();
	}

	@Override
	protected void act() {
		GenericInterruptibleThread thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), getTitle());
		// The file name is read from the field here, before the work moves to the thread.
		String fileName = importFileSpec.getFileName();
		titelliste.setAliveConfirmer(thread);
		titelliste.setStatusInfoPresenter(thread.getThreadControllerFrame());
		thread.start((CoreRunnable) details -> {
			titelliste.setDataObjectConstructionDetails(details);
			int matched = titelliste.abgleichen(fileName);
			// The count is reported only to an owner that can receive messages.
			if (ownerFrame instanceof MessageReceiver) {
				((MessageReceiver) ownerFrame).receive(matched + " " + getAppResStr("Titel_abgeglichen"));
			}
		});
	}

	/** The title list, read and checked for its columns as the pupil imports read their files. */
	private static final class Titelliste extends LeserImport {

		Titelliste(ExtendedSessionResources esr) {
			super(esr);
		}

		@Override
		protected String[][] getSchuelerMandatory() {
			// Either pair is enough: ISBN with Klasse, or ISBN with Klassenstufe.
			return new String[][] {{"ISBN", "Klasse"}, {"ISBN", "Klassenstufe"}};
		}

		/** Sets KlasseAnto of the catalogue entries on the list; their number. */
		int abgleichen(String fileName) throws IOException {
			List<String[]> rows = readRows(fileName, null);
			String[] header = rows.get(0);
			// Klassenstufe is used when column gives no positive index for Klasse.
			int colIsbn = column(header, "ISBN"), colKlasse = column(header, "Klasse") > 0 ? column(header, "Klasse") : column(header, "Klassenstufe");
			Map<String, String> klassen = new HashMap<>();
			// The header line is skipped. A later row with the same ISBN replaces the class of an
			// earlier one.
			for (String[] row : rows.subList(1, rows.size())) {
				klassen.put(isbn(value(row, colIsbn)), value(row, colKlasse));
			}
			DoKata doKata = new DoKata(dataObjectConstructionDetails);
			WhereConditionForPrepStmts withIsbn = new WhereConditionForPrepStmts(doKata);
			// Only catalogue entries that have an ISBN are read.
			withIsbn.append("ISBN", "<>", "");
			doKata.select("KatalogNi, Titel, ISBN, KlasseAnto", doKata.getTableName(), withIsbn, null);
			int matched = 0;
			// Stops as soon as the thread is cancelled, and then returns only the entries saved so
			// far.
			while (aliveConfirmer.isToRun() && doKata.nextRow()) {
				String klasse = klassen.get(isbn(doKata.getText("ISBN")));
				if (klasse != null) {
					statusInfoPresenter.setStatusInformation(doKata.getText("Titel"));
					doKata.setText("KlasseAnto", klasse);
					doKata.save();
					matched++;
				}
			}
			doKata.free();
			return matched;
		}

		private static String isbn(String text) {
			// List and catalogue are compared in the same form; for example, "978-3 12 34" becomes
			// "978312 34" with the blank removed too, giving "9783123 4".
			return text.replaceAll("[-\\s]", "");
		}
	}
}

package lib.wui;

import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.MustTextArea;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.util.Map;

import javax.swing.JScrollPane;

import lib.common.CatalogDataClient;
import lib.common.MabMapping;
import lib.data.DoKata;

/**
 * Dialog that asks the catalogue data service (CatalogDataClient) for the ISBNs typed or scanned,
 * one a line, and imports what comes back as catalogue entries (MabMapping); an ISBN in the
 * catalogue already is passed over. The counts go to the owner frame if it is a MessageReceiver.
 */
public final class FrSbOrderCatData extends ParameterDialog {
	final MustTextArea isbns = new MustTextArea();

	public FrSbOrderCatData(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Katalogdaten_anfordern"));
		newPanel();
		currentAttributeList.appendInfoLine(getAppResStr("Fordert_die_Katalogdaten_der_ISBN_an_und_importiert_sie"));
		currentAttributeList.appendInfoLine(getAppResStr("Titel_mit_vorhandener_ISBN_werden_uebergangen"));
		isbns.setRows(10);
		isbns.setColumns(20);
		currentAttributeList.append(getAppResStr("ISBN_(eine_je_Zeile)"), new JScrollPane(isbns));
		creationEnding();
	}

	@Override
	protected boolean isInputAccepted() {
		// Blank input is refused before the base checks run.
		if (isbns.getText().trim().isEmpty()) {
			setMessageToKeep(getTranslation("TEXT_IS_REQUIRED"), isbns);
			return false;
		}
		return super.isInputAccepted();
	}

	@Override
	protected void act() {
		GenericInterruptibleThread thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), getTitle());
		// Trimming first avoids empty first and last entries. The separator swallows blank lines
		// and spaces, so " 123 \n\n 456" gives "123" and "456".
		String[] lines = isbns.getText().trim().split("\\s*\\R\\s*");
		// The lines are split before the thread starts, so the worker never reads the text area.
		thread.start((CoreRunnable) details -> {
			DoKata doKata = new DoKata(details);
			int imported = 0, noData = 0;
			try {
				for (String isbn : lines) {
					// A stop ends the loop between two ISBNs; the counts so far are still
					// reported.
					if (!thread.isToRun()) {
						break;
					}
					thread.getThreadControllerFrame().setStatusInformation(isbn);
					Map<String, String> record = CatalogDataClient.request(isbn);
					// No record counts as no data; an import returning false counts in neither
					// total.
					if (record == null) {
						noData++;
					} else if (MabMapping.importEntry(doKata, record)) {
						imported++;
					}
				}
			} finally {
				// Frees doKata even when a request throws; the message is then not sent.
				doKata.free();
			}
			if (ownerFrame instanceof MessageReceiver) {
				((MessageReceiver) ownerFrame).receive(imported + " " + getAppResStr("Titel_importiert.") + " " + noData + " " + getAppResStr("Keine_Daten"));
			}
		});
	}
}

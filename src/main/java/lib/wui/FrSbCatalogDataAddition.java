/*
 * Completes catalogue entries from the catalogue data service on a background thread. The
 * constructor only builds the info lines. act starts a GenericInterruptibleThread whose task
 * collects the ids of entries with an ISBN, loads each one, and skips it when no MabMapping column
 * is empty. Otherwise it requests the record by ISBN, fills the columns and saves only when they
 * changed. The number of saved entries goes to the owner frame when it is a MessageReceiver.
 */
package lib.wui;

import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.common.CatalogDataClient;
import lib.common.MabMapping;
import lib.data.DoKata;

/**
 * Dialog that completes the catalogue entries with an ISBN and an empty column of MabMapping
 * from the catalogue data service (CatalogDataClient); filled columns stay as they are. The count
 * goes to the owner frame if it is a MessageReceiver.
 */
public final class FrSbCatalogDataAddition extends ParameterDialog {

	public FrSbCatalogDataAddition(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Katalogdaten_nachtragen"));
		newPanel();
		currentAttributeList.appendInfoLine(getAppResStr("Ergaenzt_Katalogeintraege_mit_ISBN_um_die_Daten_des_Katalogdatendienstes"));
		currentAttributeList.appendInfoLine(getAppResStr("Gefuellte_Angaben_bleiben_erhalten"));
		creationEnding();
	}

	@Override
	protected void act() {
		GenericInterruptibleThread thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), getTitle());
		thread.start((CoreRunnable) details -> {
			DoKata doKata = new DoKata(details);
			int completed = 0;
			try {
				List<Integer> katalogNis = new ArrayList<>();
				// The ids are gathered and the query closed before any load, since the same DoKata
				// then loads and saves each entry.
				doKata.select("KatalogNi", "ISBN <> ''", "KatalogNi");
				while (doKata.nextRow()) {
					katalogNis.add(doKata.getIdentifyValueInt());
				}
				doKata.closeQuery();
				for (int katalogNi : katalogNis) {
					// Checked between entries, so a stopped run keeps the entries already saved
					// and still reports its count.
					if (!thread.isToRun()) {
						break;
					}
					doKata.load(katalogNi);
					if (!MabMapping.columns(doKata).containsValue("")) {
						continue;
					}
					thread.getThreadControllerFrame().setStatusInformation(doKata.getText("ISBN"));
					Map<String, String> record = CatalogDataClient.request(doKata.getText("ISBN"));
					// Snapshot taken before fill, so an entry whose record changes no column costs
					// no save and is not counted.
					Map<String, String> before = MabMapping.columns(doKata);
					if (record != null) {
						MabMapping.fill(doKata, record, true);
						if (!before.equals(MabMapping.columns(doKata)) && doKata.save()) {
							completed++;
						}
					}
				}
			} finally {
				// Freed even when the request or save throws; the message below is then not sent.
				doKata.free();
			}
			if (ownerFrame instanceof MessageReceiver) {
				((MessageReceiver) ownerFrame).receive(completed + " " + getAppResStr("Titel_ergaenzt"));
			}
		});
	}
}

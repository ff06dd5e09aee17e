/*
 * Imports pupil data from a CSV file chosen by the user. The constructor runs the whole flow at
 * once: a confirmation dialog, a file chooser limited to .csv, closing the reader and
 * lending-group frames, then an SPlanImport on a GenericInterruptibleThread whose controller frame
 * shows progress. A NoDataFoundException is reported in a warning dialog.
 */
package lib.actions;

import de.lorvatra.middle.MustAction;
import de.lorvatra.util.GenericFileFilter;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.MustFileChooser;
import de.lorvatra.wuic.MustFrame;
import de.lorvatra.wuic.StandardDialog;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import lib.common.SPlanImport;
import lib.wui.FrAuslGru;
import lib.wui.FrLeserSl;
import lib.wui.GlobalInWui;

public class SchuelerImportAction extends MustAction {

	private JFrame ownerFrame;

	public SchuelerImportAction(JFrame ownerFrame) {
		this.ownerFrame= ownerFrame;
		// Constructing the action runs it; no separate call is needed.
		runIndividualStuff();
	}

	protected void runIndividualStuff() {
		if (StandardDialog.generalConfirme(ownerFrame,
			"Leser von S-Plan importieren",
			new String[] {"Importiert Sch\u00fclerdaten von S-Plan aus einer zu benennenden CSV-Datei.",
					"Sch\u00fclerliste muss vorher in Excel als CSV-Datei ausgegeben werden.",
					"Abgleich \u00fcber Sch\u00fclernummer - Ausweisnummer.",
					"",
					"Wollen Sie fortfahren?"})) {
			String dialogHeader = "SPlan-Sch\u00fcler-Datei ausw\u00e4hlen";

			JFileChooser jfc = new MustFileChooser(dialogHeader);
			jfc.setFileFilter(new GenericFileFilter(".csv"));

			if (jfc.showOpenDialog(ownerFrame)==JFileChooser.APPROVE_OPTION) {
				// && stops early: if the first frame won't close, the second is not tried and
				// nothing is imported.
				if (MustFrame.closeMainInstance(FrLeserSl.class)
					&& MustFrame.closeMainInstance(FrAuslGru.class)) {
					// final so the anonymous Runnable can capture it.
					final String importFile= jfc.getSelectedFile().getPath();

					GenericInterruptibleThread git= new GenericInterruptibleThread(GlobalInWui.getInstance(), "Sch\u00fcler-Import");
					final SPlanImport sPlanImport= new SPlanImport(git, GlobalInWui.getInstance());
					sPlanImport.setStatusInfoPresenter(git.getThreadControllerFrame());
					git.start(new Runnable() {
							public void run() {
								try {
									sPlanImport.importFromTextFile(importFile);
								}
								catch (SPlanImport.NoDataFoundException e) {
									StandardDialog.presentText(ownerFrame,
										new String[] {"Import konnte nicht durchgef\u00fchrt werden.",
											"Ursache:",
											e.getMessage()},
										"Warnhinweis");
								}
							}
						});
				}
			}
		}
	}
}

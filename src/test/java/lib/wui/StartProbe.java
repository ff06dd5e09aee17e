package lib.wui;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import lib.common.Global;
import lib.common.Parameter;

/**
 * Starts the program as its user does, prints the main window's title and menus, then ends it
 * through Datei > Beenden. Run by MainStartTest in a JVM of its own, since the program ends with
 * System.exit.
 */
public final class StartProbe {

	public static void main(String[] args) throws Exception {
		// Returns once the main window is set up; the program keeps running on its own threads.
		Main.main(args);
		MainFrame frame = Main.getMainFrame();
		System.out.println("VISIBLE " + frame.isVisible());
		System.out.println("TITLE " + frame.getTitle() + " PROFESSIONAL " + Global.isProfessional());
		StringBuilder menus = new StringBuilder();
		JMenuItem beenden = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = frame.getJMenuBar().getMenu(i);
			menus.append(menu.getText()).append('|');
			for (Component item : menu.getMenuComponents()) {
				if (item instanceof JMenuItem && "Beenden".equals(((JMenuItem) item).getText())) {
					beenden = (JMenuItem) item;
				}
			}
		}
		System.out.println("MENUS " + menus);
		// Flushed so the lines are out before Beenden ends the JVM.
		System.out.flush();
		// No backup reminder: the probe ends the program without a question.
		Parameter.getInstance().set(Parameter.BACKUP_REMINDER_DAYS, 0);
		// Clicked on the event thread, and the probe waits for the click.
		SwingUtilities.invokeAndWait(beenden::doClick);
		// If Beenden has not ended the program after 10 s, the probe ends with 3, which
		// MainStartTest reports as a failure.
		Thread.sleep(10000);
		System.out.println("STILL RUNNING");
		System.exit(3);
	}
}

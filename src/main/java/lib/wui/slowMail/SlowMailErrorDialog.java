/*
 * Shows an error message in a fixed-size dialog with two buttons: OK closes it, and the log button
 * tries to open application.log in the user data directory. The constructor puts the message above
 * the buttons inside the main panel and places the status panel below it. The log button reports a
 * failure to open the file in that status panel. The dialog opts out of being closed for
 * inactivity.
 */
package lib.wui.slowMail;

import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustDialog;
import de.lorvatra.wuic.MustPanel;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.MustTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import lib.common.Global;
import lib.wui.GlobalInWui;

public final class SlowMailErrorDialog extends MustDialog {

	public final MustPanel mainPanel;

	public final MustPanel contentPanel;

	public final MustPanel buttonPanel;

	public final MustStatusPanel statusPanel;

	public SlowMailErrorDialog(String errorMessage) {
		getContentPane().setLayout(new BorderLayout());

		this.mainPanel = new MustPanel();
		this.mainPanel.setLayout(new BorderLayout());
		getContentPane().add(this.mainPanel, BorderLayout.CENTER);

		// The button panel is built before statusPanel is assigned, but the log listener reads
		// that field only on a click, after the constructor has finished.
		this.contentPanel = buildContentPanel(errorMessage);
		this.mainPanel.add(this.contentPanel, BorderLayout.CENTER);

		this.buttonPanel = buildButtonPanel();
		this.mainPanel.add(this.buttonPanel, BorderLayout.SOUTH);

		this.statusPanel = new MustStatusPanel();
		getContentPane().add(this.statusPanel, BorderLayout.SOUTH);

		setResizable(false);
	}

	private MustPanel buildContentPanel(String errorMessage) {
		MustPanel panel = new MustPanel();
		panel.setLayout(new BorderLayout());

		MustTextArea area = new MustTextArea();
		area.setText(errorMessage);
		// A fully transparent background together with setOpaque(false) lets the panel show
		// through, so the message looks like plain text; line wrap keeps long messages inside the
		// fixed width.
		area.setBackground(new Color(0, 0, 0, 0));
		area.setLineWrap(true);
		area.setEditable(false);
		area.setOpaque(false);
		panel.add(area, BorderLayout.CENTER);

		panel.setCristalBorderDisplayed(true);
		panel.setBorderColor(new Color(0, 0, 0, 0));
		return panel;
	}

	private MustPanel buildButtonPanel() {
		MustPanel panel = new MustPanel();

		MustButton okButton = buildOkButton();
		MustButton logButton = buildLogButton();

		panel.add(okButton);
		panel.add(logButton);

		return panel;
	}

	private MustButton buildOkButton() {
		MustButton okButton = new MustButton();
		okButton.setText(getAppResStr("Ok"));
		okButton.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				closeInstance();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		return okButton;
	}

	private MustButton buildLogButton() {
		MustButton logButton = MustButton.create("History24.gif", "log");
		logButton.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The failure comes back as a return value instead of being thrown, so a null
				// result means the file was opened and nothing is shown.
				Exception openGetException = GlobalInWui.getInstance().openFileGetException(Global.getPerpustakaanUserDataDir()
						+ File.separatorChar + "application.log");
				if (openGetException != null) {
					statusPanel.setStatus(openGetException.getMessage());
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		return logButton;
	}

	@Override
	public boolean acceptsClosingDueToInactivity() {
		return false;
	}

}

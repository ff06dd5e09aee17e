package lib;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

/**
 * Finds the components of a screen, as a test drives it.
 */
public final class Components {

	private Components() {
	}

	/** every component of the type within the container, in the order of the layout */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/** clicks the first button with the text */
	public static void click(Container container, String text) {
		find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow().doClick();
	}

	/**
	 * Runs the action and answers each option pane it shows with the option, again until the pane
	 * closes: showing a pane resets its value once.
	 */
	public static void answering(Object option, Runnable action) {
		Thread answer = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window window : Window.getWindows()) {
					List<JOptionPane> panes = find(window, JOptionPane.class);
					if (window.isShowing() && !panes.isEmpty()) {
						EventQueue.invokeLater(() -> panes.get(0).setValue(option));
					}
				}
				LockSupport.parkNanos(50_000_000);
			}
		});
		answer.start();
		try {
			action.run();
		} finally {
			answer.interrupt();
		}
	}

	/** Clicks OK and waits for the thread named by the dialog's title that OK starts. */
	public static void runDialog(Dialog dialog) throws InterruptedException {
		click(dialog, "TEXT OK BUTTON");
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals(dialog.getTitle()))) {
			Thread.sleep(50);
		}
	}
}

package lib;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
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
				// Depth first: a component comes before the components it contains.
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/** clicks the first button with the text */
	public static void click(Container container, String text) {
		// Throws NoSuchElementException when no button has the text.
		find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow().doClick();
	}

	/**
	 * Runs the action on the event thread, as a user's click does, and answers each option pane it
	 * shows by pressing the pane's button at that position (JOptionPane.YES_OPTION is the first).
	 */
	public static void answering(int button, Runnable action) throws Exception {
		answering(window -> !find(window, JOptionPane.class).isEmpty(),
				window -> find(find(window, JOptionPane.class).get(0), JButton.class).get(button).doClick(), action);
	}

	/**
	 * Runs the action on the event thread and answers each dialog that it shows and that the question
	 * picks, only once the dialog's modal loop runs and its shown event is handled; then waits until
	 * the dialog is gone. Fails when the action has not ended within a minute.
	 */
	public static void answering(Predicate<Window> question, Consumer<Window> answer, Runnable action) throws Exception {
		// Wrapped in a FutureTask, so an exception of the action comes back through get.
		FutureTask<Void> task = new FutureTask<>(action, null);
		// Not invokeAndWait: a modal dialog would block until answered, while this thread must
		// keep looking for it.
		EventQueue.invokeLater(task);
		long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(1);
		while (!task.isDone()) {
			Window dialog = Arrays.stream(Window.getWindows()).filter(window -> window.isShowing() && question.test(window)).findFirst().orElse(null);
			if (dialog != null) {
				// the first runs once the modal loop runs, after the dialog's shown event was queued
				EventQueue.invokeAndWait(() -> { });
				// The answer runs on the event thread as well, inside the dialog's modal loop.
				EventQueue.invokeAndWait(() -> answer.accept(dialog));
			}
			do {
				if (System.nanoTime() > deadline) {
					// Disposing every window keeps an unanswered dialog from staying open for the
					// following tests.
					Arrays.stream(Window.getWindows()).forEach(Window::dispose);
					throw new AssertionError("the action did not end within a minute");
				}
				Thread.sleep(20);
			} while (dialog != null && dialog.isShowing());
		}
		// Rethrows what the action threw, wrapped in an ExecutionException.
		task.get();
	}

	/** Clicks OK and waits for the thread named by the dialog's title that OK starts, a minute at most. */
	public static void runDialog(Dialog dialog) throws InterruptedException {
		click(dialog, "TEXT OK BUTTON");
		long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(1);
		// A thread counts as the dialog's when its name equals the dialog's title.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals(dialog.getTitle()))) {
			if (System.nanoTime() > deadline) {
				throw new AssertionError(dialog.getTitle() + " did not end within a minute");
			}
			Thread.sleep(50);
		}
	}
}

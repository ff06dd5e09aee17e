/*
 * Drives the library program's main window through its screens against a fresh database in a
 * temporary folder: catalogue entries with copies, the research list and its presentation with a
 * cover image, readers, program users and the free SQL of the menu Spezial. Tests reach private
 * widgets by name through the reflective get helper, fill them with type and press save, then
 * check the outcome with data objects or SQL through TestDatabase. Lists are read with search,
 * which waits for the list's worker thread and then for the event queue before reading the table.
 * All tests share one window and one database, both built once in start.
 */
package lib.wui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.util.Crypt;
import de.lorvatra.util.FrSqlExc;
import de.lorvatra.wuic.AbstractDataListInlay;
import de.lorvatra.wuic.DataPropertyAdministrationInlay;
import de.lorvatra.wuic.DataVariableChoice;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustPanel;
import lib.Components;
import lib.TestDatabase;
import lib.common.CoverImageLoader;
import lib.common.CurrentUser;
import lib.common.ParamLoc;
import lib.common.Parameter;
import lib.data.A;
import lib.data.DoAuslGru;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoMedien;
import lib.data.DoUser;

/**
 * Readers, catalogue entries with their copies, the research and the program users, each made
 * through its screen as the main window's menus open it.
 */
class CatalogueReadersUsersTest {

	/**
	 * Static, so there is one folder and one database for the whole class, and rows written by one
	 * test are still there for the next.
	 */
	@TempDir
	static Path home;
	/**
	 * Set once in start; special reads the frame from Main instead, because one test rebuilds the
	 * window.
	 */
	static MainFrame mainFrame;

	@BeforeAll
	static void start() throws Exception {
		// The database must exist first, as the data object saved next writes into it.
		TestDatabase.create(home);
		// A reader group saved before the window is built, so the screens' group choices can offer
		// it; the reader test expects a positive group number after choosing an entry.
		DoAuslGru auslGru = new DoAuslGru();
		auslGru.newRowWithNextIdentifierAllocation();
		auslGru.setText("AuslGruBz", "5a");
		assertTrue(auslGru.save());
		// Built on the event thread and waited for, so the window exists before getMainFrame reads
		// it.
		EventQueue.invokeAndWait(Main::rebuildMainFrame);
		mainFrame = Main.getMainFrame();
	}

	@AfterAll
	static void end() {
		mainFrame.dispose();
	}

	/**
	 * Reads a field by name, private ones included, starting at the object's own class and going
	 * up through its superclasses, so the first class declaring the name wins. Once Object itself
	 * lacks it, the NoSuchFieldException is passed on. The cast to T is unchecked, so a wrong
	 * expected type shows up only as a ClassCastException where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T get(Object object, String name) throws Exception {
		for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException exc) {
				if (type == Object.class) {
					throw exc;
				}
			}
		}
	}

	/**
	 * Sets the text directly, with no key events; the named field must be a text component.
	 */
	private static void type(Object inlay, String field, String text) throws Exception {
		((JTextComponent) get(inlay, field)).setText(text);
	}

	/**
	 * doClick runs the button's listeners before it returns, and the tests check the database
	 * right after.
	 */
	private static void save(DataPropertyAdministrationInlay inlay) throws Exception {
		((MustButton) get(inlay, "buttonSave")).doClick();
	}

	/** Reads the list as its search button does and returns its rows' first cells. */
	private static List<Object> search(AbstractDataListInlay list) throws Exception {
		// refreshList fills the table on the list's own thread; joining it waits for the read, and
		// the empty event-thread task then lets table updates queued before it run first.
		list.refreshList();
		((Thread) get(list, "listThread")).join();
		EventQueue.invokeAndWait(() -> { });
		JTable table = get(list, "selectTable");
		List<Object> rows = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// The second column when there are several, else the only one, so the research list
			// yields its short titles.
			rows.add(table.getValueAt(row, table.getColumnCount() > 1 ? 1 : 0));
		}
		return rows;
	}

	/** Finds the one title in the research list and selects it, laid out as on the screen. */
	private static void present(AbstractDataListInlay list, String title) throws Exception {
		type(list, "tfTitel", title);
		// Exactly this one title must come back, otherwise the test fails before anything is
		// selected.
		assertEquals(List.of(title), search(list));
		JTable table = get(list, "selectTable");
		// The window is laid out before the selection, so the presentation has a sized panel, and
		// again after it, so the new contents get their sizes too.
		EventQueue.invokeAndWait(mainFrame::validate);
		EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		EventQueue.invokeAndWait(mainFrame::validate);
	}

	/**
	 * Returns the tab a menu call has just opened, looked up by its class; the supplier makes no
	 * tab of its own, so this is called only after opening. asSubclass throws a ClassCastException
	 * for a type that is no PublishableContainer.
	 */
	private static <T> T tab(Class<T> type) {
		return type.cast(mainFrame.open(type.asSubclass(de.lorvatra.wuic.PublishableContainer.class), () -> null));
	}

	/**
	 * Collects components of the type depth first, in each container's own order, which the tests'
	 * get(0) and get(1) rely on. A match is not searched inside, so a match nested within another
	 * match is left out.
	 */
	private static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			} else if (component instanceof Container) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	@Test
	void aBookWithCopiesIsFoundByTitleWordAndBarcodePresentedAndDeletedWithThem() throws Exception {
		mainFrame.openKataNewEntry();
		// This form is used again after the next openKataNewEntry.
		KataPropertyInlay form = tab(KataInlay.class).getPropertyAdministrationInlay();
		type(form, "dtfAutor", "Funke");
		type(form, "dtfTitel", "Tintenherz");
		// Two barcodes separated by a blank make two copies, listed on the entry as 4711, 4712.
		type(form, "tfNewCopies", "4711 4712");
		save(form);
		DoKata doKata = new DoKata();
		assertTrue(doKata.loadFirst(new WhereConditionForPrepStmts("Titel", "Tintenherz")));
		// With no media kind chosen the entry gets B, and the short title joins author and title
		// with a colon.
		assertEquals("Funke: Tintenherz", doKata.getText("RAKkurz"));
		assertEquals("B", doKata.getText("MedArtKb"));
		assertEquals("4711, 4712", doKata.getMedienEtikInfo());
		Identifier book = doKata.getIdentifier();

		// A second entry with barcode 4712, already taken: the copy is not made twice and the
		// whole entry stays unsaved.
		mainFrame.openKataNewEntry();
		type(form, "dtfTitel", "Zweitbuch");
		type(form, "tfNewCopies", "4712");
		save(form);
		assertEquals(1, new DoMedien().count("MedienNi", new WhereConditionForPrepStmts("MedienEtik", "4712")));
		assertTrue(!doKata.loadFirst(new WhereConditionForPrepStmts("Titel", "Zweitbuch")));

		mainFrame.openRecherche();
		KareInlay research = tab(KareInlay.class);
		AbstractDataListInlay list = get(research, "list");
		// The upper-case part TINTEN still finds Tintenherz.
		type(list, "tfTitel", "TINTEN");
		assertEquals(List.of("Funke: Tintenherz"), search(list));
		type(list, "tfTitel", "");
		type(list, "tfBarcode", "4712");
		assertEquals(List.of("Funke: Tintenherz"), search(list));
		((JTable) get(list, "selectTable")).setRowSelectionInterval(0, 0);
		KataPresentationInlay presentation = get(research, "detail");
		assertEquals("Funke: Tintenherz", presentation.getTitle());
		StringBuilder shown = new StringBuilder();
		// Each label's text is followed by a bar, so the checks below match the end of a label's
		// text.
		all(presentation, JLabel.class).forEach(label -> shown.append(label.getText()).append('|'));
		assertTrue(shown.toString().contains("4711, 4712|") && shown.toString().contains("2 von 2 verfuegbar|"), shown.toString());

		// Below the confirmation dialog, the list's delete button deletes so.
		list.getListDataObject().delete(book);
		// No copy of the deleted entry is left in Medien.
		assertEquals(0, new DoMedien().count("KatalogNi", book.getIntIdentifier()));
		assertEquals("[4711, 4712]", TestDatabase.column("select MedienEtik from MedienAbg order by 1"), "in the trash");
		// the copies of an entry, one of them on loan, stay, and so out of the trash
		TestDatabase.sql("insert into Katalog (KatalogNi, RAKkurz) values (9100, 'Verliehen')", "insert into Medien (MedienNi, KatalogNi, MedienEtik) values (9101, 9100, '9101'), (9102, 9100, '9102')",
				"insert into Leser (LeserNi, Nachname) values (9100, 'Leser')", "insert into Ausleihe (MedienNi, LeserNi) values (9101, 9100)");
		// Entry 9100 has copy 9101 on loan to reader 9100: deleting it keeps both copies, and the
		// trash still lists only 4711 and 4712.
		list.getListDataObject().delete(new Identifier(9100));
		assertEquals(2, new DoMedien().count("KatalogNi", 9100));
		assertEquals("[4711, 4712]", TestDatabase.column("select MedienEtik from MedienAbg order by 1"));
	}

	@Test
	void theTitleImageIsTheEntrysOwnPictureAndALoadedCoverSitsInTheMiddleOfItsPanel() throws Exception {
		// The first entry has no ISBN and shows its picture from the image folder; the second has
		// an ISBN, and its cover comes from the local HTTP server once the cover source points
		// there.
		Path images = Files.createDirectories(Path.of(ParamLoc.getImageDirectoryPath()));
		// A 30 by 40 picture named M plus the entry number 9300.
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", images.resolve("M9300.jpg").toFile());
		TestDatabase.sql("insert into Katalog (KatalogNi, RAKkurz, Titel, MedArtKb) values (9300, 'Bildband', 'Bildband', 'B')",
				"insert into Katalog (KatalogNi, RAKkurz, Titel, MedArtKb, ISBN) values (9301, 'Umschlag', 'Umschlag', 'B', '978-3-16-148410-0')");
		// the cover service on this machine answers once the presentation is laid out
		CountDownLatch laidOut = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, read back below for the cover address.
		HttpServer coverService = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		coverService.createContext("/cover", exchange -> {
			try {
				// Waits at most a minute; on interrupt the flag is set again and a cover is still
				// sent.
				laidOut.await(1, TimeUnit.MINUTES);
			} catch (InterruptedException exc) {
				Thread.currentThread().interrupt();
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// A 50 by 70 PNG, whose height of 70 the checks below expect.
			ImageIO.write(new BufferedImage(50, 70, BufferedImage.TYPE_INT_RGB), "png", png);
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		coverService.start();
		// Kept for the finally block, as the window is shared with the other tests.
		Dimension size = mainFrame.getSize();
		try {
			// A large window, so the presentation has room to show a picture whole.
			mainFrame.setSize(1800, 1000);
			mainFrame.openRecherche();
			KareInlay research = tab(KareInlay.class);
			AbstractDataListInlay list = get(research, "list");
			KataPresentationInlay presentation = get(research, "detail");
			present(list, "Bildband");
			JLabel picture = all(get(presentation, "imagePanel"), JLabel.class).get(0);
			assertEquals("30x40", picture.getIcon().getIconWidth() + "x" + picture.getIcon().getIconHeight(), "the picture M9300.jpg of the image folder");
			// A non-empty visible rectangle means the label is not clipped away.
			assertTrue(!picture.getVisibleRect().isEmpty(), "shown");

			Parameter.getInstance().setValue(Parameter.COVER_SOURCE, "http://localhost:" + coverService.getAddress().getPort() + "/cover?isbn={isbn}");
			present(list, "Umschlag");
			// Only now may the server answer.
			laidOut.countDown();
			// Waits up to a minute for each live CoverImageLoader thread, found among all threads
			// of the JVM.
			for (Thread loader : Thread.getAllStackTraces().keySet()) {
				if (loader instanceof CoverImageLoader) {
					loader.join(TimeUnit.MINUTES.toMillis(1));
				}
			}
			// Lays out again, so the panel's sizes fit the cover that arrived.
			EventQueue.invokeAndWait(mainFrame::validate);
			MustPanel imagePanel = get(presentation, "imagePanel");
			JLabel cover = all(imagePanel, JLabel.class).get(0);
			assertEquals(70, cover.getIcon().getIconHeight());
			// The visible part of the cover label in the panel's coordinates; a height of 70 means
			// no row of the picture is cut.
			Rectangle shown = SwingUtilities.convertRectangle(cover, cover.getVisibleRect(), imagePanel);
			assertEquals(70, shown.height, "all of the cover is shown");
			// The centres may differ by up to 5 pixels: in a panel 300 high the middle is 150, so
			// the cover's centre may lie between 145 and 155.
			assertTrue(Math.abs(shown.getCenterY() - imagePanel.getHeight() / 2.0) <= 5, shown + " in the middle of " + imagePanel.getSize());
		} finally {
			// Runs even when an assertion failed, so later tests see no cover source, no server
			// and the old window size.
			Parameter.getInstance().setValue(Parameter.COVER_SOURCE, "");
			coverService.stop(0);
			mainFrame.setSize(size);
		}
	}

	@Test
	void withTheLoansShownTheTitleKeepsTheUpperPartOfThePresentation() throws Exception {
		TestDatabase.sql("insert into Katalog (KatalogNi, RAKkurz, Titel, MedArtKb) values (9310, 'Ausleihen', 'Ausleihen', 'B')");
		Parameter.getInstance().setValue(Parameter.PRESENT_USER_LOANS, "true");
		try {
			mainFrame.openRecherche();
			KareInlay research = tab(KareInlay.class);
			AbstractDataListInlay list = get(research, "list");
			present(list, "Ausleihen");
			MustPanel presentation = get(get(research, "detail"), "presentiationPanel");
			Component title = get(get(research, "detail"), "contentTopPanel");
			// Integer halving: a 401-pixel presentation needs a title area of at least 200 pixels.
			assertTrue(title.getHeight() >= presentation.getHeight() / 2, title.getSize() + " of " + presentation.getSize());
		} finally {
			// Switched back even on failure, as the parameter is shared with the other tests.
			Parameter.getInstance().setValue(Parameter.PRESENT_USER_LOANS, "false");
		}
	}

	@Test
	void aReaderWithoutNameOrWithATakenCardIsRefusedAndOneIsChanged() throws Exception {
		mainFrame.openLeserNewEntry();
		LeserInlay tab = tab(LeserInlay.class);
		LeserPropertyInlay form = get(tab, "detail");
		// Only a card id and no name: the save is refused, so no reader is found by L1.
		type(form, "dtfAusweisId", "L1");
		save(form);
		DoLeser doLeser = new DoLeser();
		assertTrue(!doLeser.loadByBarcodeOrAcronym("L1"));
		((JTextComponent) get(form, "preferredFocusField")).setText("Meyer");
		save(form);
		assertTrue(doLeser.loadByBarcodeOrAcronym("L1"));

		// A second new reader with the card L1, already taken: refused, so one reader still
		// carries it.
		mainFrame.openLeserNewEntry();
		type(form, "dtfAusweisId", "L1");
		((JTextComponent) get(form, "preferredFocusField")).setText("Schulz");
		save(form);
		assertEquals(1, doLeser.count("AusweisId", new WhereConditionForPrepStmts("AusweisId", "L1")));

		// doLeser still holds Meyer, loaded by card id above.
		mainFrame.openLeser(doLeser.getIdentifier());
		// The form's second choice, set to its second entry; the check on AUSLGRUNI below shows it
		// sets the reader's group.
		all(form, DataVariableChoice.class).get(1).setSelectedIndex(1);
		save(form);
		assertTrue(doLeser.load(doLeser.getIdentifier()));
		assertEquals("Meyer", doLeser.getText("Nachname"));
		assertTrue(doLeser.getInt(A.AUSLGRUNI) > 0);
		// Only Meyer is listed, since Schulz was never saved.
		assertEquals(List.of("Meyer"), search(get(tab, "list")));
	}

	@Test
	void aUserSavedIsFoundAndTheSameIdIsRefused() throws Exception {
		// Unlike tab, this passes a supplier that makes the tab.
		UserInlay tab = (UserInlay) mainFrame.open(UserInlay.class, () -> new UserInlay(mainFrame));
		UserSearchListInlay list = get(tab, "list");
		UserPropertyInlay form = get(tab, "detail");
		for (int attempt = 0; attempt < 2; attempt++) {
			type(list, "tfBenutzerId", "anna");
			// The id typed in the search list is carried into the new form, whose own id field is
			// not set here.
			list.newButtonAction();
			type(form, "dtfBenBezeich", "Anna " + attempt);
			all(form, JPasswordField.class).get(0).setText("geheim");
			// The second save with the same id anna is refused, so Anna 0 stays.
			save(form);
		}
		DoUser doUser = new DoUser();
		assertEquals(1, doUser.count("BenutzerNi", new WhereConditionForPrepStmts("BenutzerId", "anna")));
		assertTrue(doUser.loadById("anna"));
		assertEquals("Anna 0", doUser.getText("BenBezeich"));
		// The password is stored encrypted with Crypt, not as typed.
		assertEquals(Crypt.encrypt("geheim"), doUser.getText("BnPasswort"));
		// A part of the id finds the user, listed as id / description.
		type(list, "tfBenutzerId", "an");
		assertEquals(List.of("anna / Anna 0"), search(list));
		// the user id is required, though the user form checks more than the required fields
		list.newButtonAction();
		// Cleared, because newButtonAction carries the list's id, here an, into the form.
		type(form, "dtfBenutzerId", "");
		type(form, "dtfBenBezeich", "Ohne Id");
		save(form);
		assertEquals(0, doUser.count("BenutzerNi", new WhereConditionForPrepStmts("BenBezeich", "Ohne Id")));
	}

	@Test
	void onlyTheUserNumberOneHasTheSpecialMenuWhoseFreeSqlShowsTheRows() throws Exception {
		DoUser second = new DoUser();
		second.newRowWithNextIdentifierAllocation();
		second.setText("BenutzerId", "zweit");
		second.setText("GruppenId", "1");
		assertTrue(second.save());
		CurrentUser user = GlobalInWui.getInstance().getCurrentUser();
		String creator = user.getUserName();
		// The window is rebuilt after each user change, and only then do its menus show the
		// change.
		user.change("zweit");
		EventQueue.invokeAndWait(Main::rebuildMainFrame);
		assertTrue(special() == null, "not for a second user");
		user.change(creator);
		EventQueue.invokeAndWait(Main::rebuildMainFrame);

		// Clicked on the event thread, as the menu and the window it opens are Swing components.
		EventQueue.invokeAndWait(() -> Components.click(special().getPopupMenu(), "Freies SQL"));
		// Found among all windows that are showing; orElseThrow fails the test when there is none.
		FrSqlExc frame = (FrSqlExc) Arrays.stream(Window.getWindows()).filter(window -> window instanceof FrSqlExc && window.isShowing()).findFirst().orElseThrow();
		all(frame.getContentPane(), JTextArea.class).get(0).setText("select BenutzerNi, BenutzerId from Benutzer order by 1");
		EventQueue.invokeAndWait(() -> Components.click(frame.getContentPane(), "Ausführen"));
		JTable rows = all(frame.getContentPane(), JTable.class).get(0);
		// Sorted by number, the first row is 1 with the name of the user from before the change.
		assertEquals("1 " + creator, rows.getValueAt(0, 0) + " " + rows.getValueAt(0, 1));
		// At least that user and zweit.
		assertTrue(rows.getRowCount() >= 2);
		frame.dispose();
	}

	/** the main window's menu Spezial; null when it has none */
	private static JMenu special() {
		JMenuBar bar = Main.getMainFrame().getJMenuBar();
		// The first menu whose text is exactly Spezial.
		return IntStream.range(0, bar.getMenuCount()).mapToObj(bar::getMenu).filter(menu -> "Spezial".equals(menu.getText())).findFirst().orElse(null);
	}
}

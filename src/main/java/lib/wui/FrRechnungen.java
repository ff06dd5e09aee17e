/*
 * Lists the invoices, one per invoice number built from the Rechnung rows, with reader, date,
 * dunning level and total, and deletes the selected ones along with their reminders. refresh fills
 * the table from one grouped query and looks up the reader and dunning level for each row. settle
 * deletes by the identifiers that refresh attached to the rows, reports the count in the status
 * panel and refreshes.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.wuic.DefaultDateCellRenderer;
import de.lorvatra.wuic.DefaultPriceCellRenderer;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustFrame;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.MustTable;
import de.lorvatra.wuic.MustTableModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lib.common.Global;
import lib.data.DoLeser;
import lib.data.DoRechMahn;

/**
 * The open invoices, one row per invoice number; settling the selected ones deletes their Rechnung
 * rows and the reminders (RechMahn) sent for them.
 */
public final class FrRechnungen extends MustFrame {
	private final MustTableModel tableModel = new MustTableModel(new String[] { getAppResStr("Rechnung"),
			getAppResStr("Leser"), getAppResStr("Datum"), getAppResStr("Mahnstufe"), getAppResStr("Summe") });
	final MustTable table = new MustTable(tableModel);
	private final MustStatusPanel statusLabel = new MustStatusPanel();

	private FrRechnungen() {
		setTitle(getAppResStr("Rechnungen_erledigen"));
		MustButton settleButton = new MustButton(getAppResStr("Erledigt"));
		settleButton.addActionListener(event -> settle());
		MustButton closeButton = new MustButton(getTranslation("TEXT_CANCEL_BUTTON"));
		closeButton.addActionListener(event -> closeInstance());
		JPanel buttons = new JPanel();
		buttons.add(settleButton);
		buttons.add(closeButton);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(buttons, BorderLayout.CENTER);
		bottom.add(statusLabel, BorderLayout.SOUTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		// Column indices follow the header array: 1 is the reader, 2 the date and 4 the sum.
		table.getColumnModel().getColumn(1).setPreferredWidth(250);
		table.getColumnModel().getColumn(2).setCellRenderer(new DefaultDateCellRenderer());
		table.getColumnModel().getColumn(4).setCellRenderer(new DefaultPriceCellRenderer());
		refresh();
		creationEnding();
	}

	public static void openMainInstance(Frame owner) {
		FrRechnungen frame = (FrRechnungen) getOrCreateMainInstance(FrRechnungen.class);
		// Refreshed on every opening, since the frame returned may be one made earlier whose rows
		// are out of date.
		frame.refresh();
		frame.setVisible(true);
	}

	/** Lists the invoices with reader, date, reminders sent and total. */
	private void refresh() {
		tableModel.removeAll();
		DoLeser doLeser = new DoLeser(GlobalInWui.getInstance());
		DoRechMahn doRechMahn = new DoRechMahn(GlobalInWui.getInstance());
		try (Statement statement = Global.getInstance().getConnection().createStatement();
				ResultSet result = statement.executeQuery("select RechnNr, min(LeserNi), min(RechDatum), sum(Preis) from Rechnung group by RechnNr order by RechnNr")) {
			while (result.next()) {
				doLeser.load(result.getInt(2));
				// The invoice number is also the row's Identifier, which settle reads back from
				// the selection.
				tableModel.addIndexedRow(new Object[] { result.getInt(1), doLeser.getTitledFullName(), result.getDate(3),
						doRechMahn.getDunningLevel(result.getInt(1)), result.getDouble(4) }, new Identifier(result.getInt(1)));
			}
		}
		catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
		}
		// Runs after the catch as well, so a failed query still frees both objects.
		doLeser.free();
		doRechMahn.free();
	}

	/** Deletes the selected invoices with their reminders. */
	private void settle() {
		statusLabel.resetTemporaryMessage();
		Connection connection = Global.getInstance().getConnection();
		int count = 0;
		try (PreparedStatement rechnung = connection.prepareStatement("delete from Rechnung where RechnNr = ?");
				PreparedStatement rechMahn = connection.prepareStatement("delete from RechMahn where RechnNr = ?")) {
			for (Identifier identifier : table.getSelectedIdentifiers()) {
				rechnung.setInt(1, identifier.getIntIdentifier());
				rechMahn.setInt(1, identifier.getIntIdentifier());
				rechMahn.executeUpdate();
				// Counts each invoice once, however many rows it had: 3 deleted rows add 1, and a
				// number already gone adds 0.
				count += Math.min(1, rechnung.executeUpdate());
			}
		}
		catch (SQLException e) {
			// An error ends the loop, so the count covers only the invoices deleted before it.
			Logger.getInstance().error(getClass(), e);
		}
		statusLabel.addRemainStatus(count + " " + getAppResStr("Rechnungen_erledigt"));
		refresh();
	}
}

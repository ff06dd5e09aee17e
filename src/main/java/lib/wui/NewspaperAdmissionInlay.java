package lib.wui;

import de.lorvatra.dataobj.IdManager;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.wuic.ActionInlay;
import de.lorvatra.wuic.AttributeList;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.MustLabel;
import de.lorvatra.wuic.MustTextField;

import java.awt.BorderLayout;

import javax.swing.JComboBox;

import lib.data.A;
import lib.data.DoKata;
import lib.data.DoMedien;

/**
 * The next issue of a periodical: the last issue of the chosen periodical title (Katalog
 * ZeitsTitel, the highest Jahrgang, the newest entry) is copied as a new entry with the year and
 * issue number given, the number one higher proposed, and gets a copy with the barcode given.
 */
public final class NewspaperAdmissionInlay extends ActionInlay {
	private final JComboBox<String> zeitschrift = new JComboBox<>();
	private final MustLabel letztesHeft = new MustLabel();
	private final MustIntField jahrgang = new MustIntField(5);
	private final MustTextField heft = new MustTextField(10);
	private final MustTextField barcode = new MustTextField(20);
	private final DoKata doKata = new DoKata();
	private final DoMedien doMedien = new DoMedien();

	public NewspaperAdmissionInlay(Owner owner) {
		super(owner);
		setTitle(getAppResStr("Zeitschriftenzugang"));
		// Fixes the width at 40 characters, whatever the titles.
		zeitschrift.setPrototypeDisplayValue("X".repeat(40));
		AttributeList attributes = new AttributeList();
		attributes.append(getAppResStr("Zeitschriftentitel"), zeitschrift);
		attributes.append(getAppResStr("Letztes_Heft"), letztesHeft);
		attributes.append(getAppResStr("Jahr"), jahrgang);
		attributes.append(getAppResStr("Heft-Nr."), heft);
		attributes.append(getAppResStr("Medien-Barcode"), barcode);
		MustButton buttonAdmit = new MustButton(getAppResStr("Aufnehmen"));
		buttonAdmit.addActionListener(event -> {
			generalActionBeginnung();
			admit();
		});
		// Enter in the barcode field admits, just as the button does.
		barcode.addActionListener(event -> buttonAdmit.doClick());
		// Also fires while published refills the list, which keeps the last issue up to date.
		zeitschrift.addActionListener(event -> showLastIssue());
		panelButtons.add(buttonAdmit);
		panelButtons.add(buttonCancel);
		panelBottom.add(panelButtons);
		add(attributes, BorderLayout.NORTH);
		add(panelBottom, BorderLayout.SOUTH);
	}

	/** The periodical titles are read again each time the tab is shown. */
	@Override
	public void published(int mode) {
		// Remembered so the reload keeps the choice, provided the title still exists.
		Object chosen = zeitschrift.getSelectedItem();
		zeitschrift.removeAllItems();
		// Each title once, leaving out entries without a periodical title.
		doKata.select("distinct ZeitsTitel", "ZeitsTitel <> ''", "ZeitsTitel");
		while (doKata.nextRow()) {
			zeitschrift.addItem(doKata.getText("ZeitsTitel"));
		}
		if (chosen != null) {
			zeitschrift.setSelectedItem(chosen);
		}
	}

	/** Loads the last issue of the chosen title into doKata. */
	private boolean loadLastIssue() {
		if (zeitschrift.getSelectedItem() == null) {
			return false;
		}
		// Highest Jahrgang first, then the newest KatalogNi. Only the first row is read, and it
		// stays in doKata.
		doKata.select(new WhereConditionForPrepStmts("ZeitsTitel", zeitschrift.getSelectedItem().toString()), "Jahrgang desc, KatalogNi desc");
		boolean found = doKata.nextRow();
		doKata.closeQuery();
		return found;
	}

	/** Shows the last issue of the chosen title and proposes the next one. */
	private void showLastIssue() {
		if (!loadLastIssue()) {
			letztesHeft.setText("");
			return;
		}
		String lastHeft = doKata.getText("Heft").trim();
		letztesHeft.setText(doKata.getInt("Jahrgang") + " / " + lastHeft);
		jahrgang.setIntValue(doKata.getInt("Jahrgang"));
		// A purely numeric issue proposes the next number ("7" gives "8"). Any other form ("7/8")
		// leaves the field empty.
		heft.setText(lastHeft.matches("\\d+") ? String.valueOf(Integer.parseInt(lastHeft) + 1) : "");
	}

	/** Copies the last issue as the new one with its copy. */
	private void admit() {
		String code = barcode.getText().trim();
		// Loaded again here because published reuses doKata for the title list. This makes sure
		// the copy is taken from the current last issue.
		if (code.isEmpty() || heft.getText().trim().isEmpty() || !loadLastIssue()) {
			setMessageToKeep(getTranslation("TEXT_IS_REQUIRED"));
			return;
		}
		// A barcode may belong to one copy only.
		if (doMedien.loadByBarcode(code)) {
			setMessageToKeep(code + ": " + getAppResStr("Barcode_bereits_vorhanden"));
			return;
		}
		// A new identifier on the loaded row makes insert write a copy that keeps all other
		// columns of the last issue.
		doKata.setIdentityValue(IdManager.getNextId(doKata));
		doKata.setInt("Jahrgang", jahrgang.getIntValue());
		doKata.setText("Heft", heft.getText().trim());
		// The capture date and user are cleared instead of being taken over from the old issue.
		doKata.setDate(A.ERFASS_DAT, null);
		doKata.setText(A.ERFASS_ANW, "");
		doMedien.newRowWithNextIdentifierAllocation();
		doMedien.setInt(A.KATALOG_NI, doKata.getIdentifyValueInt());
		doMedien.setText(A.MEDIENETIK, code);
		// Through &&, the copy is saved only if the title entry was inserted.
		if (doKata.insert() && doMedien.save()) {
			setMessageToKeep(zeitschrift.getSelectedItem() + " " + jahrgang.getIntValue() + " / " + heft.getText().trim() + ": " + getAppResStr("aufgenommen"));
			barcode.setText("");
			// Shows the issue just admitted as the last one and proposes the next.
			showLastIssue();
		}
	}
}

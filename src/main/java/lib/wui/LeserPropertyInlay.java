/*
 * Edits one Leser row through doLeser: text fields, a gender choice, and combo boxes for loan
 * group and reader group. isInputAccepted adds a card number check on top of the base checks. The
 * check loads into a second object, doLeserOther, so the reader being edited in doLeser is not
 * disturbed. After each action the owner recovers this inlay.
 */
package lib.wui;

import de.lorvatra.util.KeyValuePairAlpha;
import de.lorvatra.wuic.DataPropertyAdministrationInlay;
import de.lorvatra.wuic.DataTextField;

import lib.data.DoAuslGru;
import lib.data.DoLeser;
import lib.data.DoLeserGru;

/**
 * Creates, changes and copies a reader (table Leser); the last name is required, and a card
 * number may belong to one reader only.
 */
public class LeserPropertyInlay extends DataPropertyAdministrationInlay {
	private DoLeser doLeser;
	/**
	 * Used only for the card number lookup, always inside synchronized (doLeserOther).
	 */
	private final DoLeser doLeserOther = new DoLeser();
	private DataTextField dtfAusweisId;

	public LeserPropertyInlay(Owner owner) {
		super(owner);
	}

	@Override
	protected void initCalledByDataPropertyAdministrationInlay() {
		setTitle(getAppResStr("Leser"));
		setMainDataObject(doLeser = new DoLeser());
		newPanel();
		dtfAusweisId = createTextField(getAppResStr("Ausweis-Nr"), "AusweisId", 20);
		DataTextField dtfNachname = createTextField(getAppResStr("Nachname"), "Nachname", 30);
		// Marks the field just created, Nachname, as required.
		setRequired(true);
		createTextField(getAppResStr("Vorname"), "Vorname", 30);
		createTextField(getAppResStr("Akademischer_Grad"), "AkademGrad", 10);
		createChoice(getAppResStr("Geschlecht"), new KeyValuePairAlpha[] { new KeyValuePairAlpha("", ""),
				new KeyValuePairAlpha("w", getAppResStr("weiblich")), new KeyValuePairAlpha("m", getAppResStr("maennlich")),
				new KeyValuePairAlpha("d", getAppResStr("divers")) }, "Geschlecht");
		createTextField(getAppResStr("Geboren"), "Geboren", 10);
		setToolTipText("TT.MM.JJJJ");
		// Entries come from DoAuslGru, labelled by AuslGruBz and bound to the field AuslGruNi; the
		// reader group combo works the same way with DoLeserGru.
		createComboBox(getAppResStr("Ausleihgruppe"), "AuslGruNi", new DoAuslGru(), "AuslGruBz");
		createComboBox(getAppResStr("Lesergruppe"), "LeserGruNi", new DoLeserGru(), "LeserGruBz");
		createTextField(getAppResStr("Jahrgang"), "Jahrgang", 5);
		newPanel();
		createTextField(getAppResStr("Strasse"), "Strasse", 30);
		createTextField(getAppResStr("PLZ"), "PLZ", 5);
		createTextField(getAppResStr("Ort"), "Ort", 30);
		createTextField(getAppResStr("Telefon_privat"), "FonPrivat", 20);
		createTextField(getAppResStr("Telefon_geschaeftlich"), "FonGesch", 20);
		createTextField(getAppResStr("E-Mail_privat"), "emailPriv", 30);
		createTextField(getAppResStr("E-Mail_geschaeftlich"), "emailGesch", 30);
		newPanel();
		createTextField(getAppResStr("Erziehungsberechtigter,_Nachname"), "ErBeNanam", 30);
		createTextField(getAppResStr("Erziehungsberechtigter,_Vorname"), "ErBeVornam", 30);
		createTextField(getAppResStr("Erziehungsberechtigter,_E-Mail"), "ErBeEmail", 30);
		createTextField(getAppResStr("Nachricht"), "Nachricht", 40);
		setPreferredFocusField(dtfNachname);
		setFrameTitleNew(getAppResStr("Neuer_Leser"));
		setFrameUpdateTitleField(dtfNachname);
		setUniqueStringIdentifyDataComponent(dtfAusweisId);
	}

	/** The required fields are filled, and no other reader has the card number. */
	@Override
	public boolean isInputAccepted() {
		if (!super.isInputAccepted()) {
			return false;
		}
		// The card number is trimmed before the lookup and the comparison.
		String ausweisId = dtfAusweisId.getText().trim();
		synchronized (doLeserOther) {
			// The lookup may match on more than the card number, so the exact AusweisId is
			// compared again. A clash rejects the save unless, in change mode, the match is the
			// reader being edited. Example: editing reader 17 with card 0042 passes if 0042
			// belongs to reader 17 and fails if it belongs to reader 23.
			if (doLeserOther.loadByBarcodeOrAcronym(ausweisId) && ausweisId.equals(doLeserOther.getText("AusweisId").trim())
					&& (getAdministrationMode() != MODE_CHANGE || doLeserOther.getIdentifyValueInt() != doLeser.getIdentifyValueInt())) {
				setMessageToKeep(getAppResStr("Ausweis-Nr_bereits_vergeben"));
				dtfAusweisId.requestFocusInWindow();
				return false;
			}
		}
		return true;
	}

	/** After Save the owner lays this out again (a list beside it is read again). */
	@Override
	public void generalActionEnding() {
		super.generalActionEnding();
		// Has the owner recover this inlay; ListAndDetailInlay then reloads the reader list.
		owner.recover(this);
	}
}

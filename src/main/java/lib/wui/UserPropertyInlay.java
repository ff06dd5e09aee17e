/*
 * Administration form for user records. initCalledByDataPropertyAdministrationInlay builds fields
 * bound to doUser columns, a button that copies the operating-system login name into the user ID,
 * and client and optional location choices. The extension checkbox is enabled only for user groups
 * whose key sorts before "9" as a string. dialogPrepared pre-fills a default ID in new mode and
 * enables the login-name button only when creating or copying. isInputAccepted rejects an ID held
 * by another record, using doUserOther as a separate cursor so that doUser keeps the record being
 * edited.
 */
package lib.wui;

import de.lorvatra.wuic.DataPropertyAdministrationInlay;
import de.lorvatra.wuic.DataTextField;
import de.lorvatra.wuic.DataVariableChoice;
import de.lorvatra.wuic.KeyButton;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import lib.common.ApplConst;
import lib.common.Global;
import lib.common.Parameter;
import lib.data.DoMandant;
import lib.data.DoStandort;
import lib.data.DoUser;

public class UserPropertyInlay extends DataPropertyAdministrationInlay {
	 
 	private DoUser 	doUser; 
	/**
	 * Separate cursor for the duplicate-ID lookup, so that querying never disturbs doUser.
	 */
	private DoUser 	doUserOther; 
	private DataTextField 			dtfBenutzerId; 
	private MustButton 				buttonCurrentUser; 
	private DataTextField 			dtfBenBezeich; 
	private DataVariableChoice 		benutzergruppe; 
	private MustCheckBox 			verlaeFix;
	private String defaultBenuId;

public UserPropertyInlay(DataPropertyAdministrationInlay.Owner owner) {
	super(owner);
}

@Override
protected final void initCalledByDataPropertyAdministrationInlay() {  
	this.setTitle(getAppResStr("Benutzer")); 
	this.setHelpContext("Admin", "useradm");
	
	doUser = new DoUser();
	doUserOther = new DoUser();

	setMainDataObject(doUser);
	
	newPanel();
			
	dtfBenutzerId 	= createTextField(getAppResStr("User_ID"), "BenutzerId", 20); 
	dtfBenutzerId.setMaxChars(255);
	setToolTipText(getAppResStr("Benutzername_fuer_die_Anmeldung_an_Windows"));	
	setRequired(true);

	buttonCurrentUser = new MustButton(getAppResStr("<-_Angemeldeter_Benutzer")); 
	buttonCurrentUser.setToolTipText(getAppResStr("Tooltip_setzt_angemeldeten_Benutzer")); 
	currentAttributeList.append(buttonCurrentUser);
			
	dtfBenBezeich 	= createTextField(getAppResStr("Bezeichnung"), "BenBezeich", 40); 
	this.setPreferredFocusField(dtfBenBezeich);


	createPasswordField(getTranslation("TEXT_PASSWORD"), "BnPasswort");
	
	benutzergruppe 	= createChoice(getAppResStr("Benutzergruppe"),  ApplConst.USER_GROUPS, "GruppenId");
	// The extension checkbox state is re-evaluated each time the selected user group changes.
	benutzergruppe.addItemListener(new ItemListener() {
												public void itemStateChanged (ItemEvent e) {
													controlVerlaeFix();
												}
											});
	verlaeFix       = createCheckBox(getAppResStr("Verlaengerung"), "VerlaeFix", getAppResStr("keine_individuelle_Terminbestimmung"));

	
	createComboBox(getAppResStr("Mandant"), "MandantNi", new DoMandant(), "MandantBz");
	append(KeyButton.create(FrMandant.class));
	
	// The location choice appears only when the SAVE_LOCATION parameter is set, and its edit
	// button appears only for organisers.
	if (Parameter.getInstance().getValueAsBoolean(Parameter.SAVE_LOCATION)) {
		createComboBox(getAppResStr("Standort"), "StOrtNi", new DoStandort(), "StOrtBz");
		if (GlobalInWui.getInstance().getCurrentUser().isOrganisator()) 
			append(KeyButton.create(FrStandort.class));
	}

	setFrameTitleNew(getAppResStr("Neuer_Benutzer_")); 
	setFrameUpdateTitleField(dtfBenutzerId);
	
	buttonCurrentUser.addActionListener(new java.awt.event.ActionListener() { 
								public void actionPerformed(java.awt.event.ActionEvent e) { 
									generalActionBeginnung();
									// Fills in the operating-system login name from the user.name
									// system property.
									dtfBenutzerId.setText(System.getProperty("user.name"));
								}	
							});
	
	setUniqueStringIdentifyDataComponent(dtfBenutzerId);
	// Sets the initial checkbox state for the group shown when the form opens.
	controlVerlaeFix();
}

private void controlVerlaeFix(){
	// The keys are compared as strings, so "5" enables the checkbox, "9" disables it, and "10"
	// enables it because '1' sorts before '9'.
	verlaeFix.setEnabled(benutzergruppe.getSelectedItemKey().compareTo("9") < 0);
}

public void setDefaultBenuId(String defaultBenuId) {	
	this.defaultBenuId = defaultBenuId;	
	}

protected void dialogPrepared() {
	super.dialogPrepared();
	// The default ID is applied only to new records, and the caret is placed after it so typing
	// continues at the end.
	if (getAdministrationMode() == MODE_NEW && defaultBenuId != null) {
		dtfBenutzerId.setTextAsEditBeginValue(defaultBenuId);
		dtfBenutzerId.setCaretPosition(dtfBenutzerId.getText().length());
	}
	switch (getAdministrationMode()) {
		case MODE_NEW:
			buttonCurrentUser.setEnabled(true);
			break;
		case MODE_COPY:
			buttonCurrentUser.setEnabled(true);
			break;
		default:
			buttonCurrentUser.setEnabled(false);
	}
}

public boolean isInputAccepted() {
	// An empty ID skips the lookup and is accepted here.
	if (!dtfBenutzerId.getText().equals("")) {
		synchronized(doUserOther) {	
			doUserOther.select("BenutzerNi, BenutzerId"
					, "BenutzerId = '" + dtfBenutzerId.getText().replace("'", "''") + "'");
		
			if (doUserOther.nextRow()) {
				// A match on the record's own number means the ID is unchanged on the record being
				// edited, so it is accepted.
				if (doUserOther.getIdentifyValueInt() == doUser.getIdentifyValueInt()) {
					doUserOther.closeQuery();
					return true;
				}
				else	{
					setMessageToKeep(getAppResStr("Benutzer_bereits_vorhanden"));
					dtfBenutzerId.requestFocusInWindow();
					doUserOther.closeQuery();
					return false;
				}
			}
	
			doUserOther.closeQuery();
		}
	}
	return true;
}

public void generalActionEnding() {
	super.generalActionEnding();
	// When the Esov check holds, the logged-in user's data is reloaded after every action.
	if (Global.isEsov())
		GlobalInWui.getInstance().getCurrentUser().loadAll();
}

} // UserPropertyInlay

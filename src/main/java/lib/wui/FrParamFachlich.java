/*
 * Edit dialog over Parameter for the library's operating rules, in panels for general usage,
 * loans, returns, fees, reminders, labels, import and invoices. Each newPanel starts a group that
 * collects the fields and radio buttons created after it, so call order decides where a setting
 * appears. The residual values for years two to ten have no named constants and are built as
 * entries in a loop. act lets the base class store everything, then copies the fixed return date
 * into Global and renews the lend transaction.
 */
package lib.wui;

import de.lorvatra.middle.ParameterStore;
import de.lorvatra.wuic.ParameterEditDialog;

import java.awt.Frame;

import lib.common.Global;
import lib.common.Parameter;

/**
 * The library's rules, shared by every computer: usage, loans and their limits, fees, dunning,
 * labels and ID cards, imports and invoice values. A changed menu setting (usage, locations,
 * dunning, mail server) shows in the menus at the next start.
 */
public final class FrParamFachlich extends ParameterEditDialog {

	public FrParamFachlich(Frame owner) {
		super(owner, Parameter.getInstance());
		setTitle(getAppResStr("Anwendungsparameter"));
		newPanel(getAppResStr("Allgemein"));
		// The two arrays pair by position: choosing the second label stores "learnAid", the fourth
		// stores "company".
		createRadioButtons(Parameter.USAGE.getDescription(), new String[]{"school", "learnAid", "schoolLearnAid", "company"},
				new String[]{getAppResStr("Schulbuecherei"), getAppResStr("Lernmittel"), getAppResStr("Schulbuecherei_und_Lernmittel"),
						getAppResStr("Firmenbibliothek")}, Parameter.USAGE);
		createRadioButtons(Parameter.SYSTEMID_CONCEPT.getDescription(), new String[]{"", "K"},
				new String[]{getAppResStr("Systematik"), getAppResStr("Klartext-Systematik")}, Parameter.SYSTEMID_CONCEPT);
		createFields(Parameter.SAVE_LOCATION, Parameter.LIMIT_LOCATION, Parameter.SHOW_ROOM, Parameter.SHOW_MEDIENETIK,
				Parameter.PRESENT_USER_LOANS, Parameter.PRESENT_SUGGESTION, Parameter.ALLOW_MEDIA_RESERVATION,
				Parameter.SCHULJAHRESENDE, Parameter.PREVIEW_NEXT_SCHOOL_YEAR, Parameter.MINIMAL_ITEM_AMOUNT_TO_APPLY_SCHOOLYEAR_ENDING);
		newPanel(getAppResStr("Ausleihe"));
		createFields(Parameter.AUSLEIH_MENGENBEGRENZUNG, Parameter.PROLONGATION_MAX_AMOUNT, Parameter.SHORT_LOAN_DAYS,
				Parameter.SPECIAL_LEND_DATE, Parameter.DUE_DAYS_CAUSING_NO_LOAN, Parameter.ALLOW_LOAN_IF_ON_LOAN_BY_OTHER,
				Parameter.EXCEPTIONAL_AGE_LOAN_POSSIBLE, Parameter.WARN_ALREADY_LOAN_YEARS, Parameter.WARN_BOOK_ONLY,
				Parameter.WARN_IF_MEDIA_ITEM_IS_NOT_TO_ISSUE, Parameter.PRESENT_OVERDUE_NOTICE_DIALOG, Parameter.LOG_COUNTER_ACTIVITY,
				Parameter.QR_LICENSE_BEGIN, Parameter.QR_LICENSE_ENDING);
		// CHOOSE_USER stores "J" or "N", shown with the translated yes and no labels in that
		// order.
		createRadioButtons(Parameter.CHOOSE_USER.getDescription(), new String[]{"J", "N"},
				new String[]{getAppResStr("ja"), getAppResStr("nein")}, Parameter.CHOOSE_USER);
		createRadioButtons(Parameter.USER_SELECTION_TYPE.getDescription(), new String[]{"", "C"},
				new String[]{getAppResStr("kurz"), getAppResStr("vollstaendig")}, Parameter.USER_SELECTION_TYPE);
		// The shortcut keys for lending, prolongation, return, account printing, damage and the
		// wizard sit together at the end of the loan panel.
		createFields(Parameter.LEND_KEY, Parameter.PROLONGATION_KEY, Parameter.RETURN_KEY, Parameter.ACCOUNT_PRINT_KEY,
				Parameter.DAMAGE_KEY, Parameter.WIZARD_KEY);
		newPanel(getAppResStr("Rueckgabe"));
		createRadioButtons(Parameter.RETURN_PREFERENCE.getDescription(), new String[]{"", "I"},
				new String[]{getAppResStr("Liste"), getAppResStr("individuell")}, Parameter.RETURN_PREFERENCE);
		createFields(Parameter.HINT_WHILE_RETURN_OF_MAX_LOAN, Parameter.REJECT_RETURN_ALLOWED, Parameter.RETURN_HINT_IF_INVOICED,
				Parameter.RETURN_HINT_IF_REMINDED, Parameter.SHOW_MEDIA_STATE_AT_RETURN, Parameter.SHOW_SIGNATUR_AT_RETURN);
		newPanel(getAppResStr("Gebuehren"));
		// Fees come in three tiers, each given as a day count followed by its price.
		createFields(Parameter.DUE_CHARGE_LEVEL1_DAYS, Parameter.DUE_CHARGE_LEVEL1_PRICE, Parameter.DUE_CHARGE_LEVEL2_DAYS,
				Parameter.DUE_CHARGE_LEVEL2_PRICE, Parameter.DUE_CHARGE_LEVEL3_DAYS, Parameter.DUE_CHARGE_LEVEL3_PRICE,
				Parameter.DIFFERENT_CURRENCIES);
		newPanel(getAppResStr("Mahnungen"));
		createFields(Parameter.AMOUNT_OF_DUNNING_LEVELS, Parameter.DAYS_BETWEEN_REMINDER_AND_NEXT_REMINDER, Parameter.DUE_TEXT_1,
				Parameter.DUE_TEXT_2, Parameter.MAIL_SUBJECT, Parameter.USE_MAIL_PRIVATE, Parameter.USE_MAIL_BUSINESS,
				Parameter.ADMINISTER_GUARDIAN, Parameter.AUTOMATIC_OVERDUE_MAIL_SWITCH, Parameter.AUTOMATIC_OVERDUE_MAIL_HOUR,
				Parameter.AUTOMATIC_OVERDUE_MAIL_DAY_TRIGGER);
		// The mail merge output is chosen as a directory rather than typed as a plain field.
		createDirectorySpecification2(Parameter.MAIL_MERGE_OUTPUT.getDescription(), Parameter.MAIL_MERGE_OUTPUT);
		newPanel(getAppResStr("Etiketten"));
		// Stored codes and shown labels are the same here, so the field count is saved as the text
		// "2" or "3".
		createRadioButtons(Parameter.SIGNATUR_FELDZAHL.getDescription(), new String[]{"2", "3"}, new String[]{"2", "3"},
				Parameter.SIGNATUR_FELDZAHL);
		createFields(Parameter.BUFFERED_LABEL_PRINT, Parameter.SPINE_LABEL_PRINT_TYPE, Parameter.SPINE_LABEL_LENGTH,
				Parameter.SPINE_LABEL_RIBBON_WIDTH, Parameter.SPINE_LABEL_ORIENTATION, Parameter.CENTER_BOOK_LABEL,
				Parameter.CENTER_BOOK_LABEL_VERTICAL, Parameter.BRE_LEFT_MARGIN, Parameter.BRE_SIZE_1, Parameter.SPINE_LABEL_BOLD_1,
				Parameter.BRE_SIZE_2, Parameter.SPINE_LABEL_BOLD_2, Parameter.BRE_SIZE_3, Parameter.SPINE_LABEL_BOLD_3);
		// The back side of the ID card is chosen as a file rather than typed as a plain field.
		createFileSpecification(Parameter.AUSWEIS_RUECKSEITE.getDescription(), Parameter.AUSWEIS_RUECKSEITE);
		createFields(Parameter.ID_CARD_PRINTING);
		newPanel(getAppResStr("Import"));
		createFields(Parameter.IMPORT_READER);
		newPanel(getAppResStr("Rechnungen"));
		createFields(Parameter.DEPRICATION_YEARS, Parameter.VERRECHNUNGSPREIS_PROZENT);
		createRadioButtons(Parameter.RESTWERT_ENTWICKLUNGSMETHODE.getDescription(), new String[]{"A", "Z"},
				new String[]{getAppResStr("Alter"), getAppResStr("Zustand")}, Parameter.RESTWERT_ENTWICKLUNGSMETHODE);
		// Only the first year has a named constant; the loop below adds the rest.
		createFields(Parameter.RESTWERT_1);
		// Parameter.getResidualValues reads the values after 2 to 10 years by key.
		for (int year = 2; year <= 10; year++) {
			// Year 2 gives the key "Restwert2" with the description "Restwert nach 2 Jahren in
			// Prozent"; the loop builds nine such entries, from year 2 through year 10.
			createFields(new ParameterStore.Entry("Restwert" + year, "Restwert nach " + year + " Jahren in Prozent", 0));
		}
		creationEnding();
	}

	/** Stores the fields; the fixed return date and the fee tiers are used at once. */
	@Override
	protected void act() {
		// Stores the fields first, so getSpecialLendDate on the next line returns the value just
		// saved.
		super.act();
		// Global keeps its own copy of the fixed return date, so the stored parameter is copied
		// into it here, as FrLendDate does when it sets or clears the date.
		Global.getInstance().setSpecialLendDate(Parameter.getInstance().getSpecialLendDate());
		// Renewal runs last, once both the stored parameters and Global's date hold the new
		// values.
		Global.getInstance().renewLendTransaction(GlobalInWui.getInstance());
	}
}

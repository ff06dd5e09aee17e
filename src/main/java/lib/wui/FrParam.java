/*
 * Edit dialog over Parameter, laid out in three panels: mail sending, external data sources, and
 * system behaviour. Each newPanel starts a group that collects the fields, radio buttons and
 * directory choices created after it, so the order of these calls sets the layout. creationEnding
 * closes construction once every control is added.
 */
package lib.wui;

import de.lorvatra.wuic.ParameterEditDialog;

import java.awt.Frame;

import lib.common.Parameter;

/**
 * The administrator's parameters, shared by every computer: mail sending, external data, and how
 * the program runs (logging, login, closing, lists, backups). No proxy setting is read anywhere,
 * so none is offered.
 */
public final class FrParam extends ParameterEditDialog {

	public FrParam(Frame owner) {
		super(owner, Parameter.getInstance());
		setTitle(getAppResStr("Administrator-Parameter"));
		newPanel(getAppResStr("Email-Versand"));
		createFields(Parameter.MAIL_SERVER, Parameter.MAIL_PORT);
		// The first array holds the stored codes and the second the shown labels, matched by
		// position: choosing STARTTLS stores "tls", and SMTPS (SSL) stores "smtps".
		createRadioButtons(Parameter.MAIL_PROTOCOL.getDescription(), new String[]{"smtp", "tls", "smtps"},
				new String[]{"SMTP", "STARTTLS", "SMTPS (SSL)"}, Parameter.MAIL_PROTOCOL);
		createFields(Parameter.MAIL_SENDER, Parameter.MAIL_USER, Parameter.MAIL_PASSWORD, Parameter.MAIL_SMTP_SSL_TRUST,
				Parameter.TLS_PROTOCOLS, Parameter.MAX_EMAIL_BODY_LENGTH);
		newPanel(getAppResStr("Fremddatenbezug"));
		// Appended before the fields, so this info line heads the external data panel.
		currentAttributeList.appendInfoLine(getAppResStr("Titelbilder_nach_ISBN:_Adresse_mit_{isbn}_und_{size}"));
		createFields(Parameter.COVER_SOURCE, Parameter.COVER_SIZE, Parameter.CATALOG_DATA_SOURCE, Parameter.OPAC_SYNCH, Parameter.ANTOLIN);
		newPanel(getAppResStr("System"));
		// Logging stores "no", "public" or "private", shown with the translated labels in the same
		// order.
		createRadioButtons(Parameter.LOGGING.getDescription(), new String[]{"no", "public", "private"},
				new String[]{getAppResStr("keines"), getAppResStr("im_Verzeichnis"), getAppResStr("je_Benutzer")}, Parameter.LOGGING);
		createDirectorySpecification2(Parameter.LOGGING_DIR.getDescription(), Parameter.LOGGING_DIR);
		// These settings are plain fields in the system panel, after the logging choice and its
		// directory.
		createFields(Parameter.LOGGING_PROBLEMS_INIT, Parameter.USER_LOGIN_MANDATORY, Parameter.SECONDS_OF_INACTIVTY_FOR_CLOSING,
				Parameter.BACKUP_REMINDER_DAYS, Parameter.DAYS_CHECKIN_STORAGE, Parameter.MAX_ENTRIES, Parameter.CSV_STANDARD_CHARSET,
				Parameter.UI_FONT_NAME, Parameter.MULTIPLE_TAB_FRAME, Parameter.SUPPRESS_NEWS_PERMANENTLY);
		creationEnding();
	}
}

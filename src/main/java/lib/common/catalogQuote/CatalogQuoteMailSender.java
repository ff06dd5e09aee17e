/*
 * Mails the exported quote file as an attachment, using the mail server, port, sender, credentials
 * and SSL trust setting from Parameter, after checking that a mail server is configured.
 */
package lib.common.catalogQuote;

import de.lorvatra.middle.dotEnv.EnvVariables;
import de.lorvatra.util.MailviaAPI;

import java.io.File;

import lib.common.Global;
import lib.common.NoSmtpServerFoundException;
import lib.common.Parameter;
import lib.wui.GlobalInWui;
import lib.wui.catalogQuote.InvalidMailServerDialog;

public class CatalogQuoteMailSender
{
	public boolean sendMail( final File file )
			throws NoSmtpServerFoundException
	{
		// An empty mail server setting shows a dialog over the main window and aborts with
		// NoSmtpServerFoundException before anything is sent.
		if ( !isSmtpServerConfigured() )
		{
			throw new NoSmtpServerFoundException();
		}
		String defaultRecipient = getDefaultRecipient( );
		// The subject embeds the client id parameter in brackets.
		String subject = "[Perpustakaan] [" + Parameter.getInstance().getValue( Parameter.CRISTAL_CLIENT_ID ) +
						 "] Kostenvoranschlag für Buchbestellung";
		MailviaAPI mailviaAPI = new MailviaAPI(
				defaultRecipient, Parameter.getInstance().getMailServer(),
				Parameter.getInstance().getValueAsInt( Parameter.MAIL_PORT ),
				Parameter.getInstance().getMailSender(), subject,
				Parameter.getInstance().getMailUser(),
				Parameter.getInstance().getMailPassw(),
				Parameter.getInstance().getValue( Parameter.MAIL_SMTP_SSL_TRUST )
		);
		mailviaAPI.setAttachement( file.getAbsolutePath() );
		return mailviaAPI.send();
	}

	public static String getDefaultRecipient() {
		String defaultRecipient = "service@mailhost.example";
		// In debug mode an environment variable replaces the default recipient; the PDF success
		// message reads this method too, so it names the same address.
		if ( Global.getInstance().isInDebugMode() )
		{
			defaultRecipient = Global.getInstance()
					.getEnvVariable( EnvVariables.DEBBUGING_EMAIL );
		}
		return defaultRecipient;
	}

	private boolean isSmtpServerConfigured()
	{
		if ( Parameter.getInstance().getMailServer().isEmpty() )
		{
			new InvalidMailServerDialog( GlobalInWui.getInstance().getMainWindow() ).setVisible( true );
			return false;
		}
		return true;
	}
}

package de.lorvatra.util;

import de.lorvatra.io.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * A mail sent through javax.mail to an SMTP server: body lines, optional attachments.
 */
public class MailviaAPI {
    private final String recipients;
    private final String server;
    private final int port;
    private final String sender;
    private final String subject;
    private final String user;
    private final String password;
    private final String sslTrust;
    /**
     * Stored in lower case, so "TLS" and "tls" mean the same.
     */
    private String protocol = "";
    private final Vector<String> lines = new Vector<String>();
    private final Vector<String> attachments = new Vector<String>();

    /**
     * @param recipients one address or several separated by commas
     * @param user an empty user sends without authentication
     * @param sslTrust hosts trusted for SSL without certificate check ("*" for all), or empty
     */
    public MailviaAPI(String recipients, String server, int port, String sender, String subject, String user, String password, String sslTrust) {
        this.recipients = recipients;
        this.server = server;
        this.port = port;
        this.sender = sender;
        this.subject = subject;
        this.user = user;
        this.password = password;
        this.sslTrust = sslTrust;
    }

    /**
     * "SSL" (or "smtps") connects over SSL, "TLS" upgrades with STARTTLS; anything else is plain SMTP.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol == null ? "" : protocol.toLowerCase();
    }

    /**
     * Adds a line to the body.
     */
    public void add(String line) {
        lines.add(line);
    }

    public void setAttachement(String path) {
        attachments.add(path);
    }

    /**
     * Sends the mail; a failure is logged and answered with false.
     */
    public boolean send() {
        try {
            sendReturnExc();
            return true;
        }
        catch (Exception e) {
            Logger.getInstance().error(getClass(), e);
            return false;
        }
    }

    /**
     * Sends the mail, passing on the exceptions of javax.mail as they are.
     */
    public void sendReturnExc() throws MessagingException, IOException {
        Properties props = new Properties();
        props.put("mail.smtp.host", server);
        // Passed as text, as javax.mail reads these properties as strings.
        props.put("mail.smtp.port", String.valueOf(port));
        // An empty user turns authentication off; user must not be null, as isEmpty is called on
        // it.
        props.put("mail.smtp.auth", String.valueOf(!user.isEmpty()));
        // Matched by contains, so a protocol like "ssl/tls" enables both SSL and STARTTLS.
        if (protocol.contains("ssl") || protocol.equals("smtps")) {
            props.put("mail.smtp.ssl.enable", "true");
        }
        if (protocol.contains("tls")) {
            props.put("mail.smtp.starttls.enable", "true");
        }
        if (sslTrust != null && !sslTrust.isEmpty()) {
            props.put("mail.smtp.ssl.trust", sslTrust);
        }
        // getInstance rather than getDefaultInstance, so every mail uses its own properties.
        Session session = Session.getInstance(props);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        // A comma-separated list; a malformed address throws AddressException.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject, "UTF-8");
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        // Lines are joined with \n; no added lines give an empty text part.
        body.setText(String.join("\n", lines), "UTF-8");
        multipart.addBodyPart(body);
        for (String path : attachments) {
            MimeBodyPart attachment = new MimeBodyPart();
            // attachFile names the part after the file.
            attachment.attachFile(new File(path));
            multipart.addBodyPart(attachment);
        }
        message.setContent(multipart);
        if (user.isEmpty()) {
            // Without a user no login is attempted; otherwise user and password go to the server
            // set above.
            Transport.send(message);
        }
        else {
            Transport.send(message, user, password);
        }
    }
}

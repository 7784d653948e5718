/*
 * Sends one HTML mail per call through JavaMail. Each call builds a new SMTP session from the
 * stored host, port and ssl flag and logs in with the sender address and password. The message
 * goes from the sender to the given recipients. Address parsing errors and send failures reach the
 * caller as MessagingException.
 */
package at.chaos.cashboxsystem.utility;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a mail through an SMTP server with login. With ssl the connection is SSL from the start;
 * otherwise it is plain SMTP. Blocks, so call it off the main thread.
 */
public class MailSender {

    private final String host;
    private final String port;
    private final String senderMail;
    private final String password;
    private final boolean ssl;

    public MailSender(String host, String port, String senderMail, String password, boolean ssl) {
        this.host = host;
        this.port = port;
        this.senderMail = senderMail;
        this.password = password;
        this.ssl = ssl;
    }

    /**
     * The report is sent as the HTML body of the mail.
     */
    public void sendEmail(String subject, String report, String recipient) throws MessagingException {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", host);
        properties.put("mail.smtp.port", port);
        // Authentication is always requested, so the server must accept the sender's login.
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.ssl.enable", String.valueOf(ssl));

        // The authenticator supplies the sender address as the user name, together with the stored
        // password, when the transport asks for credentials.
        Session session = Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(senderMail, password);
            }
        });

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(senderMail));
        // InternetAddress.parse accepts a comma-separated list, so recipient may name several
        // addresses.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipient));
        message.setSubject(subject);
        // The charset is stated in the content type so non-ASCII text in the report arrives
        // intact.
        message.setContent(report, "text/html; charset=UTF-8");
        // Transport.send connects, sends and closes in one call, blocking the thread until it
        // finishes.
        Transport.send(message);
    }
}

/*
 * Stand-in for the mail server the app sends through (smtp.mail.example:587, pointed at this
 * machine by stubs/hosts): GreenMail's SMTP server, run inside this JVM, accepting any login and
 * keeping what it receives.
 */
package stubs;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

public class MailServer {
    private static GreenMail server;

    public static synchronized void start() {
        if (server == null) {
            server = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                    .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
            server.start();
        }
    }

    public static MimeMessage[] received() {
        return server.getReceivedMessages();
    }
}

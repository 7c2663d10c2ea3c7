/*
 * Sends a plain-text email from a background thread through the fixed SMTP host on port 587. It
 * logs in with the sender's own address and password and upgrades the connection with STARTTLS.
 * The arguments are untyped and read by position: sender, password, recipient list, subject and
 * body. Any other arguments are ignored. Sending runs in doInBackground, and the result is shown
 * as a toast on the UI thread.
 */
package capture.aqua.aquacapturenew.MailSenderinit;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail over SMTP in the background:
 * execute(from, password, List of recipients, subject, body, attachment path, attachment name).
 * The last two are "none" from every caller and no attachment is sent.
 */
public class SendMailTask extends AsyncTask<Object, Void, Boolean> {
    static final String MAIL_HOST = "smtp.mail.example";
    static final String MAIL_PORT = "587";
    private final Activity activity;

    public SendMailTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        // The first two arguments must be Strings; they are used both as the sender and as the
        // SMTP login.
        final String from = (String) args[0];
        final String password = (String) args[1];
        Properties props = new Properties();
        props.put("mail.smtp.host", MAIL_HOST);
        props.put("mail.smtp.port", MAIL_PORT);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        // The authenticator gives the same address and password whenever the server asks for a
        // login.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(from, password);
            }
        });
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            // Each item in the list must be a String address; every one is added as a To
            // recipient.
            for (Object to : (List<?>) args[2]) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress((String) to));
            }
            message.setSubject((String) args[3]);
            message.setText((String) args[4]);
            Transport.send(message);
            return true;
        } catch (Exception e) {
            // The empty string before the message keeps the log call from receiving null when the
            // exception has no message.
            Log.e("SendMailTask", "" + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // Toasts on the activity given at construction, so that activity should still be showing
        // when the send ends.
        Toast.makeText(activity, sent ? "Email sent" : "Email not sent", Toast.LENGTH_LONG).show();
    }
}

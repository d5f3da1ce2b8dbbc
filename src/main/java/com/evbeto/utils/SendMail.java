/*
 * Sends one plain-text mail in the background. doInBackground builds an authenticated SMTP session
 * over SSL, writes the message, sends it and returns whether it went. onPostExecute then runs on
 * the main thread and shows a toast only when the send succeeded; a failure is only logged.
 */
package com.evbeto.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evbeto.common.Config;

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
 * Sends one plain-text mail from the invoice account (Config.EMAIL, Config.PASSWORD) through the
 * mail server mail.jobsite.example over SMTP with SSL, off the main thread, and tells the user
 * when it has gone.
 */
public class SendMail extends AsyncTask<Void, Void, Boolean> {

    private static final String SMTP_HOST = "mail.jobsite.example";
    /**
     * Port 465 is SMTP over implicit SSL, which matches mail.smtp.ssl.enable below.
     */
    private static final String SMTP_PORT = "465";

    private final Context context;
    private final String email;
    private final String subject;
    private final String message;

    public SendMail(Context context, String email, String subject, String message) {
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Properties props = new Properties();
        props.put("mail.smtp.host", SMTP_HOST);
        props.put("mail.smtp.port", SMTP_PORT);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.ssl.enable", "true");
        // The server certificate must match the host name. Both the connect and each read give up
        // after 30000 ms, which is 30 seconds.
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        props.put("mail.smtp.connectiontimeout", "30000");
        props.put("mail.smtp.timeout", "30000");

        // The session asks this authenticator for the account name and password from Config
        // whenever the server requires a login.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(Config.EMAIL, Config.PASSWORD);
            }
        });

        try {
            MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(Config.EMAIL));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            // The subject and body are encoded as UTF-8 so that non-ASCII text survives.
            mm.setSubject(subject, "UTF-8");
            mm.setText(message, "UTF-8");
            Transport.send(mm);
            return true;
        } catch (MessagingException | RuntimeException e) {
            Log.e("SendMail", "Mail to " + email + " not sent: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // A false result shows nothing; the log line is the only record of it.
        if (sent) {
            Toast.makeText(context, "Invoice sent to " + email, Toast.LENGTH_LONG).show();
        }
    }
}

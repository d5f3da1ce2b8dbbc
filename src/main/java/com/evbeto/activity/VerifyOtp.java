/*
 * Confirms the user's phone number by checking a code with the server, then opens the next screen.
 * onCreate reads the number from the starting extras, wires the verify button and the resend link,
 * and registers otpReceiver, which stays registered until onDestroy. verify() rejects an empty
 * field, shows pg and starts VerifyCode. VerifyCode posts the form on a background thread; its
 * onPostExecute dismisses pg, stores the returned userID and tokenKey, and opens MainActivity or
 * CreateProfile.
 */
package com.evbeto.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evbeto.R;
import com.evbeto.common.APIService;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.service.ResendVerificationCode;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Verification by the code sent in an SMS (the fallback of CallVerification). The code is typed,
 * or filled in when IncomingSms has read the SMS ("Verificationcallotpsent"), and checked by the
 * server with VerifyOTP. Started with the extras "contryCode", "countryname" and "Mobile".
 */
public class VerifyOtp extends AppCompatActivity {

    TextView txtnumber, txtStatus, txtresend;
    EditText txtotp;
    Button btnverify;
    /**
     * These default to "" when the activity starts with no extras; a missing key in a present
     * bundle gives null instead, which the header then shows as "null".
     */
    String Mobile = "", contryCode = "", countryname = "";
    /**
     * Local store for the user id, the FCM id and the registration code saved from the SMS; it is
     * read both by the receiver and by the request.
     */
    AsSqlLite obj;
    /**
     * Created in verify() and dismissed in onPostExecute, so each VerifyCode run has its own
     * dialog.
     */
    ProgressDialog pg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        txtnumber = (TextView) findViewById(R.id.txtnumber);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtresend = (TextView) findViewById(R.id.txtresend);
        txtotp = (EditText) findViewById(R.id.txtotp);
        btnverify = (Button) findViewById(R.id.btnverify);
        obj = new AsSqlLite(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Mobile = bundle.getString("Mobile");
            contryCode = bundle.getString("contryCode");
            countryname = bundle.getString("countryname");
        }
        // For example, contryCode "91" and Mobile "9876543210" show as "+91 9876543210".
        txtnumber.setText("+" + contryCode + " " + Mobile);

        btnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        txtresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explicit class picks the service, not the action; note the number goes under
                // the lowercase key "mobile", unlike the "Mobile" extra this activity reads.
                Intent imsgIntent = new Intent(Intent.ACTION_SYNC, null, VerifyOtp.this,
                        ResendVerificationCode.class);
                imsgIntent.putExtra("mobile", Mobile);
                imsgIntent.putExtra("reSend", "1");
                imsgIntent.putExtra("contryCode", contryCode);
                startService(imsgIntent);
                // This is only interim text; a later "Verificationcallotp" broadcast replaces it
                // with the sent-to message.
                txtStatus.setText("Sending the code again...");
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Verificationcallotpsent");
        intentFilter.addAction("Verificationcallotp");
        // The receiver is registered here so it already exists when the code arrives;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        ContextCompat.registerReceiver(VerifyOtp.this, otpReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only two actions, so the else branch handles "Verificationcallotp"
            // and only updates the status line; this branch verifies at once, with no tap.
            if ("Verificationcallotpsent".equals(intent.getAction())) {
                // IncomingSms found the SMS with the code received at sign-in
                txtotp.setText(obj.getRegistrationCode());
                verify();
            } else {
                txtStatus.setText("Verification code sent to +" + contryCode + " " + Mobile);
            }
        }
    };

    void verify() {
        String otp = txtotp.getText().toString().trim();
        // The text is trimmed first, so a field holding only spaces also counts as empty and sends
        // no request.
        if (otp.equals("")) {
            CommonMethods.ShowError("Please enter the verification code.", 1, VerifyOtp.this);
        } else {
            pg = ProgressDialog.show(VerifyOtp.this, "", "Please Wait...");
            // An AsyncTask runs only once, so each tap creates a new task; params[0] is the
            // trimmed code.
            new VerifyCode().execute(otp);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the empty catch lets
            // super.onDestroy still run.
            unregisterReceiver(otpReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private class VerifyCode extends AsyncTask<String, Void, String> {
        /**
         * Collects the whole reply; nextLine drops the line breaks, which JSON parsing does not
         * need.
         */
        StringBuilder stringBuilder = new StringBuilder();

        @Override
        protected String doInBackground(String... params) {
            try {
                // The body is form-encoded as key=value pairs joined by "&", each value
                // URL-encoded as UTF-8.
                String url = "mobile=" + URLEncoder.encode(Mobile, "UTF-8");
                url += "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
                url += "&otp=" + URLEncoder.encode(params[0], "UTF-8");
                url += "&userID=" + URLEncoder.encode(obj.getuserId(), "UTF-8");
                url += "&countryName=" + URLEncoder.encode(countryname, "UTF-8");
                url += "&countryCode=" + URLEncoder.encode(contryCode, "UTF-8");
                url += "&FCMID=" + URLEncoder.encode(obj.GetFCMId(), "UTF-8");
                url += "&RoleID=" + URLEncoder.encode("4", "UTF-8");
                HttpURLConnection conn = (HttpURLConnection) new URL(CommonMethods.BASE_URL_K
                        + APIService.VERIFY_OTP).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // URL-encoded text is plain ASCII, so the byte count here equals what PrintWriter
                // writes; a different length would make the fixed-length stream fail.
                conn.setFixedLengthStreamingMode(url.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(url);
                out.close();

                Scanner inStream = new Scanner(conn.getInputStream());
                while (inStream.hasNextLine())
                    stringBuilder.append(inStream.nextLine());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After any failure this returns whatever arrived, often "", which onPostExecute then
            // fails to parse.
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String res) {
            // pg is dismissed before parsing, so it closes on every outcome, including errors.
            pg.dismiss();
            try {
                // userID and tokenKey are read before status is checked, so a reply missing
                // either, or a body that is not JSON, goes to the catch and shows the connection
                // message.
                JSONObject object = new JSONObject(res);
                String status = object.getString("status");
                String userid = object.getString("userID");
                String tokenkey = object.getString("tokenKey");
                if (status.equalsIgnoreCase("SUCCESS")) {
                    obj.updateUserId(userid);
                    obj.updatedeviceId(tokenkey);
                    // the same routing as CallVerification: a user with a profile has a long userID
                    if (!userid.equals("") && !userid.equals("null") && userid.length() > 3) {
                        // For example, userID "1234" takes this branch and sets user status 1; "",
                        // "null" or "12" go to CreateProfile.
                        obj.updateuserStatus(1);
                        Intent intent = new Intent(VerifyOtp.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return
                        // to verification.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Intent i = new Intent(VerifyOtp.this, CreateProfile.class);
                        // The country code is passed here under "Countrycode", not this activity's
                        // own "contryCode" key.
                        i.putExtra("Countrycode", contryCode);
                        i.putExtra("Mobile", Mobile);
                        i.putExtra("tokenKey", tokenkey);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    finish();
                } else {
                    // Only "INVALIDOTP" gets the wrong-code text; any other status that is not
                    // success gets the general message.
                    CommonMethods.ShowError(status.equalsIgnoreCase("INVALIDOTP") ? "Wrong verification code. Try Again."
                            : "Verification failed. Try Again.", 1, VerifyOtp.this);
                }
            } catch (Exception e) {
                CommonMethods.ShowError("Check your internet connection!", 1, VerifyOtp.this);
            }
        }
    }
}

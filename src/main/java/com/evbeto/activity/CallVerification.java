/*
 * Verifies a phone number by call, then registers the device with the server. onCreate starts the
 * VerficationCall service with the number and listens for an in-app "VerificationcallNew"
 * broadcast, while countTime arms a timeout. A "1" result waits five seconds and posts the
 * verification through Updateverficationsts, whose reply routes to MainActivity, CreateProfile or
 * back to OTP entry. Any other result, or the timeout, asks ResendVerificationCode for a code and
 * opens VerifyOtp. checkvr is shared by the receiver and the timer so that a handled result stops
 * the timeout from also moving the user on.
 */
package com.evbeto.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.service.ResendVerificationCode;
import com.evbeto.service.VerficationCall;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

public class CallVerification extends AppCompatActivity {

    TextView txtnumber, txtStatus;
    private final Handler handler = new Handler();
    String Mobile = "", contryCode = "", countryname = "";
    /**
     * Set once a call result arrives or the timeout fires; the timer checks it so the OTP fallback
     * does not run after the receiver has taken over.
     */
    boolean checkvr = false;
    /**
     * Counts timer ticks: 0 before the first tick and 1 after it, so only the second tick can
     * trigger the fallback.
     */
    int userc = 0;
    AsSqlLite obj;
    /**
     * Created in the receiver's "1" branch before the request task starts, and dismissed when the
     * server reply has been handled.
     */
    ProgressDialog pg;
    /**
     * Read from the local database at the end of onCreate and sent as the FCMID field of the
     * verification request.
     */
    String FCMID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callverification);

        ImageView app_name = (ImageView) findViewById(R.id.edit_status);
        Glide.with(CallVerification.this).load(R.drawable.callverification).into(app_name);
        txtnumber = (TextView) findViewById(R.id.txtnumber);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        Log.d("CheckResgistration", "CheckResgistration");
        obj = new AsSqlLite(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is started: no call service, no receiver and no timer, so the
        // screen stays idle.
        if (bundle != null) {

            try {

                Mobile = bundle.getString("Mobile");
                contryCode = bundle.getString("contryCode");
                countryname = bundle.getString("countryname");

                txtnumber.setText("+" + contryCode + " " + Mobile);
                // The number and country code are passed on under the same keys this activity
                // received them with.
                Intent svc = new Intent(Intent.ACTION_SYNC, null, CallVerification.this,
                        VerficationCall.class);
                svc.putExtra("Mobile", Mobile);
                svc.putExtra("contryCode", contryCode);
                startService(svc);
                IntentFilter intentFilterNew = new IntentFilter();
                intentFilterNew.addAction("VerificationcallNew");
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
                ContextCompat.registerReceiver(CallVerification.this, updateVerificationReciever,
                        intentFilterNew, ContextCompat.RECEIVER_NOT_EXPORTED);
                // Started after the service, so the timeout is measured from the moment the call
                // was requested.
                countTime();

            } catch (Exception e) {

            }
        }

        FCMID = obj.GetFCMId();
    }

    /**
     * Arms the fallback in two 7-second steps. Trace: at 7 s userc is 0, so the fallback is
     * skipped, the method re-posts itself and userc becomes 1. At 14 s userc is 1, so if checkvr
     * is still false the OTP route runs, no further post is made and userc becomes 2. The fallback
     * therefore fires at most once, about 14 seconds after onCreate.
     */
    public void countTime() {

        final Runnable r = new Runnable() {
            public void run() {
                try {

                    // No verification result arrived in time: fall back to OTP entry
                    if (userc > 0 && !checkvr) {
                        checkvr = true;
                        Intent imsgIntent = new Intent(Intent.ACTION_SYNC, null, CallVerification.this,
                                ResendVerificationCode.class);
                        imsgIntent.putExtra("mobile", Mobile);
                        // An empty reSend value here differs from the "0" sent when the call
                        // reports a failure.
                        imsgIntent.putExtra("reSend", "");
                        imsgIntent.putExtra("contryCode", contryCode);
                        startService(imsgIntent);
                        Intent intentV = new Intent(CallVerification.this, VerifyOtp.class);
                        intentV.putExtra("contryCode", contryCode);
                        intentV.putExtra("countryname", countryname);
                        intentV.putExtra("Mobile", Mobile);
                        CallVerification.this.startActivity(intentV);
                        // Finishing leads to onDestroy, which drops pending ticks and the
                        // receiver.
                        CallVerification.this.finish();
                    }

                    // Only the first tick re-posts, because userc is incremented after this check.
                    if (userc == 0) {
                        countTime();
                    }

                    userc = userc + 1;
                } catch (Exception e) {

                }
            }
        };
        handler.postDelayed(r, 7000);
    }

    /**
     * Handles the single verification result from the call service. It unregisters itself first,
     * so later broadcasts are ignored, and onDestroy must therefore tolerate a receiver that is
     * already removed. Without extras nothing happens and the timer still decides.
     */
    BroadcastReceiver updateVerificationReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                Log.d("CheckRegistration", "CheckRegistration in");
                CommonMethods.showlog("checkCallVerification", "checkCallVerification in");
                unregisterReceiver(updateVerificationReciever);
                Bundle b = intent.getExtras();
                if (b != null) {
                    String id = b.getString("verifysts");
                    Log.d("CheckRegistration", "CheckRegistration in1");
                    CommonMethods.showlog("checkCallVerification", "checkCallVerification innew  " + id);

                    // Only "1" counts as success; any other value takes the failure route. A
                    // missing verifysts throws here, the exception is swallowed, and the timeout
                    // path still applies.
                    if (id.equals("1")) {

                        // Setting checkvr stops the pending 14-second tick from also opening
                        // VerifyOtp.
                        checkvr = true;
                        pg = ProgressDialog.show(CallVerification.this, "",
                                "Please Wait...");
                        Log.d("CheckResgistration", "CheckResgistration in2");
                        // The request is sent five seconds after the success result, while the
                        // progress dialog is shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new Updateverficationsts().execute("");

                            }
                        }, 5000);


                    } else {

                        checkvr = true;
                        Intent imsgIntent = new Intent(Intent.ACTION_SYNC, null, CallVerification.this,
                                ResendVerificationCode.class);
                        imsgIntent.putExtra("mobile", Mobile);
                        imsgIntent.putExtra("reSend", "0");
                        imsgIntent.putExtra("contryCode", contryCode);


                        startService(imsgIntent);
                        Intent intent1 = new Intent(CallVerification.this, VerifyOtp.class);
                        intent1.putExtra("Mobile", Mobile);
                        intent1.putExtra("contryCode", contryCode);
                        intent1.putExtra("countryname", countryname);
                        startActivity(intent1);
                        finish();

                    }

                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onDestroy() {

        // the fallback to OTP entry is for this screen only
        handler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException when the receiver was already removed
        // in onReceive, or was never registered because extras were missing; the catch absorbs
        // both cases.
        try {
            unregisterReceiver(updateVerificationReciever);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Sends the verification to the server off the main thread and routes on its reply.
     * doInBackground fills stringBuilder with the response body, and onPostExecute parses that
     * same text.
     */
    private class Updateverficationsts extends AsyncTask<String, Void, String> {
        StringBuilder stringBuilder = new StringBuilder();

        @Override
        protected void onPostExecute(String res) {

            Log.d("CheckRegistration", "CheckRegistration Result " + res);
            // Replies of ten characters or fewer go to the retry dialog at the bottom. This
            // includes the empty string left by a failed request.
            if (res.length() > 10) {
                try {

                    JSONObject object = new JSONObject(stringBuilder
                            .toString());
                    if (object.length() > 0) {

                        // getString throws if status, userID or tokenKey is absent; the catch
                        // below then shows no dialog, but pg is still dismissed afterwards.
                        String status = object.getString("status");
                        String userid = object.getString("userID");
                        String tokenkey = object.getString("tokenKey");
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            // userID and tokenKey are stored before userid is checked, so a new
                            // user sent to CreateProfile still has the token saved locally.
                            obj.updateUserId(userid);
                            obj.updatedeviceId(tokenkey);
                            obj.getName();

                            // A usable id must be non-empty, not the text "null" and longer than
                            // three characters. For example, "1234" opens MainActivity, while
                            // "null" or "12" goes to profile creation.
                            if (!userid.equals("") && !userid.equals("null") && userid.length() > 3) {
                                obj.updateuserStatus(1);

                                Intent intent = new Intent(CallVerification.this, MainActivity.class);

                                // NEW_TASK with CLEAR_TASK removes this and earlier screens from
                                // the back stack, so Back cannot return to verification.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                CallVerification.this.startActivity(intent);
                                CallVerification.this.finish();
                            } else {
                                // The token travels as an extra to profile creation. This activity
                                // is not finished explicitly here, but CLEAR_TASK still removes it
                                // from the task.
                                Intent i = new Intent(CallVerification.this,
                                        CreateProfile.class);
                                i.putExtra("Countrycode", contryCode);
                                i.putExtra("Mobile", Mobile);
                                i.putExtra("tokenKey", tokenkey);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                CallVerification.this.startActivity(i);
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CallVerification.this);
                            builder.setMessage("Verification failed. Try Again.")

                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }

                                    })

                                    .create()
                                    .show();


                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CallVerification.this);
                        builder.setMessage("Verification failed. Try Again.")

                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }

                                })

                                .create()
                                .show();


                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {
                // Only in this dialog does OK do something: it requests a code and moves to OTP
                // entry, the same route as the timeout.
                AlertDialog.Builder builder = new AlertDialog.Builder(CallVerification.this);
                builder.setMessage("Verification failed. Try Again.")

                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Intent imsgIntent = new Intent(Intent.ACTION_SYNC, null, CallVerification.this,
                                        ResendVerificationCode.class);
                                imsgIntent.putExtra("mobile", Mobile);
                                imsgIntent.putExtra("reSend", "");
                                imsgIntent.putExtra("contryCode", contryCode);


                                startService(imsgIntent);
                                Intent intentV = new Intent(CallVerification.this, VerifyOtp.class);
                                intentV.putExtra("contryCode", contryCode);
                                intentV.putExtra("countryname", countryname);
                                intentV.putExtra("Mobile", Mobile);
                                CallVerification.this.startActivity(intentV);
                                CallVerification.this.finish();

                            }

                        })

                        .create()
                        .show();
            }

            // Reached after every branch above, including a caught parse error.
            pg.dismiss();
        }

        @Override
        protected String doInBackground(String... uri) {


            try {
                // Stays empty when the platform refuses the id; the same value is sent as
                // imeiNumber, simNum and deviceID.
                String androidDevID = "";
                TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String uuid1 = "";
                try {
                    uuid1 = tManager.getDeviceId();
                } catch (SecurityException e) {
                    // current platforms refuse it to ordinary apps; verify without it
                }
                androidDevID = uuid1;
                String SB_en = androidDevID;
                CommonMethods common = new CommonMethods();
                // The versionCode as a decimal string, sent as both appVersion and
                // installedAppVersion.
                String currentVersion = String.valueOf(getPackageManager()
                        .getPackageInfo(CallVerification.this.getPackageName(), 0).versionCode);

                String deviceName = common.getDeviceName();
                String versionRelease = common.getAndroidVersion();

                URL verifyUrl = new URL(CommonMethods.BASE_URL_K + "VerifyOTP");
                // Builds a form body rather than a query string. Each value is URL-encoded, so the
                // body is plain ASCII.
                String url = "mobile=" + URLEncoder.encode(Mobile, "UTF-8");

                url += "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
                url += "&imeiNumber=" + URLEncoder.encode(SB_en, "UTF-8");
                url += "&simNum=" + URLEncoder.encode(SB_en, "UTF-8");
                url += "&userID=" + URLEncoder.encode(obj.getuserId(), "UTF-8");
                url += "&status=" + URLEncoder.encode("1", "UTF-8");
                url += "&deviceID=" + URLEncoder.encode(SB_en, "UTF-8");
                url += "&countryName=" + URLEncoder.encode(countryname, "UTF-8");
                url += "&countryCode=" + URLEncoder.encode(contryCode, "UTF-8");
                url += "&deviceCountry=" + URLEncoder.encode(countryname, "UTF-8");
                url += "&appVersion=" + URLEncoder.encode(currentVersion, "UTF-8");
                url += "&installedAppVersion=" + URLEncoder.encode(currentVersion, "UTF-8");
                url += "&deviceName=" + URLEncoder.encode(deviceName, "UTF-8");
                url += "&deviceOS=" + URLEncoder.encode(versionRelease, "UTF-8");
                url += "&FCMID=" + URLEncoder.encode(FCMID, "UTF-8");
                url += "&RoleID=" + URLEncoder.encode("4", "UTF-8");

                url += "&deviceCountry=" + URLEncoder.encode(countryname, "UTF-8");
                Log.e("VerifyOTP", CommonMethods.BASE_URL_K + "VerifyOTP");
                HttpURLConnection conn = (HttpURLConnection) verifyUrl
                        .openConnection();
                conn.setDoOutput(true);

                conn.setRequestMethod("POST");
                // The fixed length must equal the bytes written. The encoded text is ASCII, so its
                // byte count matches whatever charset PrintWriter uses.
                conn.setFixedLengthStreamingMode(url.getBytes().length);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(url);
                // Closing flushes the body, which must be complete before the response can be
                // read.
                out.close();

                Scanner inStream = new Scanner(conn.getInputStream());

                // Lines are joined without separators, which leaves a JSON reply intact.
                while (inStream.hasNextLine())
                    stringBuilder.append(inStream.nextLine());

            } catch (SecurityException e) {

            } catch (Exception e) {

                pg.dismiss();

            }
            // On any failure the empty or partial text is returned, and onPostExecute treats a
            // short result as a failed verification.
            return stringBuilder.toString();
        }
    }
}

/*
 * Asks the server to send an OTP to a mobile number. The caller supplies the "mobile", "reSend"
 * and "contryCode" extras. When a network is present, the mobile number, base token key, role 4
 * and resend flag are posted as a form to sendOtp. In every case a package-scoped
 * "Verificationcallotp" broadcast follows, telling listeners the attempt ended but not whether it
 * succeeded.
 */
package com.evbeto.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ResendVerificationCode extends IntentService {

    NetworkInfo activeNetwork;
    ConnectivityManager cm;
    AsSqlLite db;
    int fcount= 0;
    String countrycode="";
    public ResendVerificationCode() {
        super(ResendVerificationCode.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

        try
        {
            String mobile= intent.getStringExtra("mobile");
            String reSend= intent.getStringExtra("reSend");
            countrycode= intent.getStringExtra("contryCode");
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if(isConnected)
            {
                db=new AsSqlLite(getApplicationContext());
                db.getuserId();
                String verfiCode=CommonMethods.BASE_URL_K+"sendOtp";
                URL otpurl = new URL(verfiCode);
                // A null "mobile" or "reSend" extra makes URLEncoder.encode throw; that is caught,
                // and the broadcast is still sent.
                String sb="Mobile="+ URLEncoder.encode(mobile, "UTF-8");
                sb+="&BaseTokenkey="+ URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
                sb+="&RoleID="+ URLEncoder.encode("4", "UTF-8");
                sb+="&reSend="+ URLEncoder.encode(reSend, "UTF-8");

                CommonMethods.showlog("otpvalue", verfiCode + "?" + sb);
                HttpURLConnection conn = (HttpURLConnection) otpurl.openConnection();
                conn.setDoOutput( true );
                conn.setRequestMethod( "POST" );
                // Only connecting is bounded at 30 seconds; no read timeout is set here.
                conn.setConnectTimeout(30000); //set timeout to 30 seconds

                // The declared length must equal the bytes written; the URL-encoded body is ASCII,
                // so both counts agree.
                conn.setFixedLengthStreamingMode(sb.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());

                out.print(sb);
                out.close();
                // Reading the response code makes the connection complete the exchange; the code
                // itself is discarded and not checked.
                conn.getResponseCode();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Intent i = new Intent();
            i.setAction("Verificationcallotp");
            i.setPackage(getPackageName());
            sendBroadcast(i);
            stopSelf();
        }
    }

}

/*
 * Sends the "Mobile" and "contryCode" extras as a form POST to the VOIP_CALL_SIGNUP endpoint on
 * the service's worker thread, only while a network is up. Nothing from the reply body is used.
 */
package com.evbeto.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evbeto.common.APIService;
import com.evbeto.common.CommonMethods;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the server to place the verification call to the mobile number. The call comes from the
 * callback number that checkMobileUser gave (UserTB.SenderNumber); MyPhoneReceiver detects it.
 */
public class VerficationCall extends IntentService {

    public VerficationCall() {
        super(VerficationCall.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            String mobile= intent.getStringExtra("Mobile");
            String contryCode= intent.getStringExtra("contryCode");
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // With no network the request is skipped and nothing retries it.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if(isConnected)
            {
                URL callurl = new URL(CommonMethods.BASE_URL_K+ APIService.VOIP_CALL_SIGNUP);
                // Each value is URL-encoded as UTF-8, so "+" or spaces in the input cannot break
                // the form.
                String sb="Mobile="+ URLEncoder.encode(mobile, "UTF-8");
                sb+="&countryCode="+ URLEncoder.encode(contryCode, "UTF-8");
                sb+="&BaseTokenkey="+ URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");
                sb+="&RoleID="+ URLEncoder.encode("4", "UTF-8");

                CommonMethods.showlog("VoipCallSignup", callurl + "?" + sb);
                HttpURLConnection conn = (HttpURLConnection) callurl.openConnection();
                conn.setDoOutput( true );
                conn.setRequestMethod( "POST" );
                // Only the connect phase has a limit here; no read timeout is set.
                conn.setConnectTimeout(30000);

                // The length must match the ASCII body written below, or the stream fails.
                conn.setFixedLengthStreamingMode(sb.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(sb);
                out.close();
                // This waits for the server's reply status, which is not checked.
                conn.getResponseCode();
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing extra, is only logged.
            e.printStackTrace();
        }
        finally
        {
            stopSelf();
        }
    }
}

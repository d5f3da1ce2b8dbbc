/*
 * Reports user, app-version and FCM details to the server's getDeviceInfo endpoint and caches any
 * update information it returns. When a network is present, it posts the user ID, version code and
 * name, role 4 and the FCM ID as a form body. If a token key is stored and the reply is a long
 * enough JSON object, the reply's version code, update type and version name are saved as one
 * comma-joined string in the "Updatedversion" preferences. Whatever happens, an "UpdateRec"
 * broadcast follows so the caller can move on.
 */
package com.evbeto.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

public class Checkuserstatus extends IntentService {

    AsSqlLite objSql;

    public Checkuserstatus() {
        super(Checkuserstatus.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // onHandleIntent runs on the IntentService worker thread, which is why the blocking
        // network calls below are allowed here.
        objSql=new AsSqlLite(this.getApplicationContext());

        StringBuilder response = new StringBuilder();
        try
        {
            String userid=objSql.getuserId();
            ConnectivityManager connMgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            if (isConnected)
            {
                String FcmId=objSql.GetFCMId();
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
                // The round trip through a String yields the same number as pInfo.versionCode.
                String version = String.valueOf(pInfo.versionCode);
                int VersionCode=Integer.parseInt(version);
                String verfiCode=CommonMethods.BASE_URL_K+"getDeviceInfo";
                URL otpurl = new URL(verfiCode);
                // URLEncoder.encode throws on null, so a missing user ID or FCM ID ends in the
                // catch block; no request is made, but the broadcast in finally is still sent.
                String sb="userID="+ URLEncoder.encode(userid, "UTF-8");
                sb+="&appVersion="+ URLEncoder.encode(String.valueOf(VersionCode), "UTF-8");
                sb+="&appVersionName="+ URLEncoder.encode(pInfo.versionName, "UTF-8");
                sb+="&RoleID="+ URLEncoder.encode("4", "UTF-8");
                sb+="&fcmID="+ URLEncoder.encode(FcmId, "UTF-8");
                Log.e("CheckRefrenceKey", "CheckRefrenceKey:"+otpurl+"?"+sb);
                HttpURLConnection conn = (HttpURLConnection) otpurl.openConnection();
                conn.setDoOutput( true );
                conn.setRequestMethod( "POST" );
                // Fixed-length streaming needs the exact byte count. The body is URL-encoded and
                // therefore ASCII, so its length matches what the PrintWriter writes.
                conn.setFixedLengthStreamingMode(sb.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(sb);
                out.close();
                // Any status other than 200 is ignored without reading a body.
                if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    Scanner inStream = new Scanner(conn.getInputStream());
                    while(inStream.hasNextLine())
                        response.append(inStream.nextLine());

                    String updaterefrenceKey= objSql.getTokenkey();
                    Log.e("CheckupdateUrl", "CheckupdateUrl:response "+ response.toString());
                    // A body of exactly "99" is skipped, as is the case where no token key is
                    // stored.
                    if(!response.toString().equals("99") && updaterefrenceKey !=null&&updaterefrenceKey!="") {
                        // Both the stored token key and the reply must be longer than 15
                        // characters; shorter replies are never parsed.
                        if (updaterefrenceKey.length()>15&&response.toString()!=null&&response.toString()!=""&&response.toString().length()>15)
                        {
                        JSONObject Jdata = new JSONObject(response.toString());
                        // getString throws when a key is absent, so tokenKey, email and
                        // CompanyName must be present even though their values are discarded; a
                        // missing key skips the save.
                        Jdata.getString("tokenKey");
                        Jdata.getString("email");

                        String versionCode = Jdata.getString("versionCode");
                        String versionName = Jdata.getString("versionName");
                        String updateType = Jdata.getString("updateType");

                        Jdata.getString("CompanyName");
                        // For example, versionCode "12", updateType "1" and versionName "2.0" are
                        // stored as "12,1,2.0".
                        String values = versionCode + "," + updateType + "," + versionName;

                            SharedPreferences sharedPref =getSharedPreferences("Updatedversion", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("version", values);
                        // commit writes synchronously, which is acceptable on this worker thread.
                        editor.commit();
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            Log.d("CheckupdateUrl", "CheckupdateUrl:Error "+ex.toString());
        }
        finally
        {
            Intent i = new Intent();
            // Resultsts is "0" on success and on failure alike, so receivers learn only that the
            // check finished.
            i.putExtra("Resultsts", "0");
            i.putExtra("ResultType", "Status");
            i.setAction("UpdateRec");
            i.setPackage(getPackageName());
            sendBroadcast(i);
            stopSelf();
        }
    }

}

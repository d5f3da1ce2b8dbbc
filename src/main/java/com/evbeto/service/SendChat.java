/*
 * Delivers pending chat messages as push data messages through the Firebase Cloud Messaging send
 * endpoint. When online, it reads the pending rows from AsSqlLite, this device's own FCM ID and a
 * contact name, then sends one request per row to the recipient's stored FCM ID. A row FCM accepts
 * gets status "1" plus a "ChatUpdatelist" broadcast so an open chat can mark it delivered. A row
 * with no recipient ID or a rejected send gets status "5". ChatBackgroundService starts this
 * service when it is idle and chats are pending.
 */
package com.evbeto.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evbeto.R;
import com.evbeto.database.AsSqlLite;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendChat extends IntentService {

    /**
     * Requests through this client run synchronously on the IntentService worker thread.
     */
    OkHttpClient mClient = new OkHttpClient();
    int fcount= 0;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;

    public SendChat() {
        super(SendChat.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AsSqlLite SqDb= new AsSqlLite(this.getApplicationContext());
        SqDb.getuserId();
        try {
            Log.d("CheckBackgroundService","CheckBackgroundService sendChat");
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if(isConnected)
            {
                Cursor cursor =SqDb.getpendingchats();
                // An empty result makes moveToFirst return false, so nothing is sent.
                if(cursor != null && cursor .moveToFirst())
                {
                    String CName="";
                    String FcmId="";
                    FcmId=SqDb.GetFCMId();
                    // Only the first column of the first row is used as the sender name; it stays
                    // empty when no row exists.
                    Cursor cur=SqDb.GetContactDetails();
                        if(cur!=null&& cur.moveToFirst())
                        {
                            CName= cur.getString(0);
                        }

                    Log.d("ChecksentName","ChecksentName: "+CName);
                    // Without an FCM ID for this device, no row is sent and no status changes, so
                    // the rows remain pending for the next run. A null ID throws here, and the
                    // outer catch handles it.
                    if(FcmId.length()>0)
                    {
                        do {
                            // An exception on one row is swallowed so the loop carries on with the
                            // next row.
                            try
                            {
                                // Columns are read by position, so the pending-chat cursor must
                                // supply from ID, to ID, job ID, message, job title, date, chat
                                // type and chat ID in this order.
                                String FromUID=cursor.getString(0);
                                String ToUID=cursor.getString(1);
                                String JobId=cursor.getString(2);
                                String message=cursor.getString(3);
                                String Jobtitle=cursor.getString(4);
                                String cDt=cursor.getString(5);
                                String chatType=cursor.getString(6);
                                String ChatId=cursor.getString(7);

                                String fcmId= SqDb.GetUserFcmId(ToUID);
                                Log.d("CheckfcmIdlist","CheckfcmIdlist:sent "+fcmId);
                                    Log.d("CheckToken", "CheckToken: FcmId "+fcmId);
                                    Log.d("CheckToken", "CheckToken: FcmId SenderFcmId "+FromUID+ToUID+JobId+message+cDt+CName+chatType+ChatId);
                                // A recipient with no stored FCM ID gets status "5" without any
                                // network call.
                                if(fcmId.length()>0)
                                {
                                    JSONArray regId = new JSONArray();
                                    regId.put(fcmId);

                                    JSONObject data = new JSONObject();
                                    data.put("ChatType", "Chat");
                                    data.put("ChatFrom", "Mob");
                                    data.put("FromId" ,FromUID);
                                    data.put("ToId" ,ToUID);
                                    data.put("JobId",JobId);
                                    data.put("message" ,message);
                                    data.put("Jobtitle", Jobtitle);
                                    data.put("cDt",cDt);
                                    data.put("CName" ,CName);
                                    data.put("type", "2");
                                    data.put("ChatId" ,ChatId);
                                    data.put("SenderFcmId", FcmId);

                                    JSONObject notification = new JSONObject();
                                    // The payload carries only a data block plus a single-entry
                                    // registration_ids list, so the receiving app handles the
                                    // content itself.
                                    notification.put("data", data);
                                    notification.put("registration_ids", regId);

                                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), notification.toString());
                                    Request request = new Request.Builder().url("https://fcm.googleapis.com/fcm/send")
                                            .post(body)
                                            .addHeader("Authorization", "key="+getString(R.string.FcmKey))
                                            .build();

                                    okhttp3.Response response = mClient.newCall(request).execute();
                                    String Str=response.body().string();

                                    JSONObject jObject = new JSONObject(Str.toString());
                                    // success counts the tokens that accepted the message; with
                                    // one token, "1" means this message was accepted.
                                    String success = jObject.getString("success");
                                    jObject.getString("results");
                                    Log.d("CheckToken", "CheckToken: "+Str.toString());

                                    if(success.equals("1"))
                                    {
                                        // The arguments are the new status, the chat ID and the
                                        // job ID; "1" marks the row as sent.
                                        SqDb.UpdateChatStatus("1",ChatId, JobId);
                                        Intent i = new Intent();
                                        i.putExtra("NotiType", "DlStatus");
                                        i.putExtra("ChatId", ChatId);
                                        i.setAction("ChatUpdatelist");
                                        i.setPackage(getPackageName());
                                        sendBroadcast(i);
                                    }
                                    else
                                    {
                                        // A rejected send is marked "5" rather than left pending,
                                        // so it is not picked up again as a pending chat.
                                        SqDb.UpdateChatStatus("5",ChatId, JobId);
                                    }

                                }
                                else
                                {
                                    SqDb.UpdateChatStatus("5",ChatId, JobId);
                                }
                            }
                            catch (Exception e)
                            {
                            }
                        }
                        while(cursor.moveToNext());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Stops the service after all rows are handled or after an error.
            stopSelf();
        }
    }

}

/*
 * Runs on the IntentService worker thread and needs an active network. It walks the
 * pending-receipt cursor, looks up the token of each message's sender, and posts a data payload to
 * the FCM send endpoint. The reply's "success" field then decides the status written by
 * UpdateChatDiliveryStatus, keyed by ChatId and JobId.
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
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the queued receipts of chatdeliveryTB (type 2 delivered, 3 seen) to the senders of the
 * messages, the same way SendChat sends messages, as ChatType "ChatDilivery". A receipt the push
 * service accepted is marked sent (1), one it refused or with no known token failed (5), as SendChat
 * marks messages; one that could not be sent at all stays queued (0) for the next start.
 */
public class SendChatDelivery extends IntentService {

    /**
     * One client is reused for every row in the loop.
     */
    OkHttpClient mClient = new OkHttpClient();
    ConnectivityManager cm;
    NetworkInfo activeNetwork;

    public SendChatDelivery() {
        super(SendChatDelivery.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AsSqlLite SqDb = new AsSqlLite(this.getApplicationContext());
        try {
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            // With no network nothing is read, so all receipts wait for a later start.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if (isConnected) {
                Cursor cursor = SqDb.getpendingchatsdilivery();
                // A null or empty cursor skips the loop.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        try {
                            // The column indexes follow the order of the getpendingchatsdilivery
                            // query: chat, job, sender, time and receipt type.
                            String ChatId = cursor.getString(0);
                            String JobId = cursor.getString(1);
                            String FromUID = cursor.getString(2);
                            String cDt = cursor.getString(3);
                            String type = cursor.getString(4);

                            // The receipt goes back to the sender of the message.
                            String fcmId = SqDb.GetUserFcmId(FromUID);
                            // An empty token means the sender cannot be reached, so the row is
                            // marked 5 without a request.
                            if (fcmId.length() > 0) {
                                JSONArray regId = new JSONArray();
                                regId.put(fcmId);

                                JSONObject data = new JSONObject();
                                data.put("ChatType", "ChatDilivery");
                                data.put("ChatId", ChatId);
                                data.put("JobId", JobId);
                                data.put("cDt", cDt);
                                data.put("type", type);

                                JSONObject notification = new JSONObject();
                                notification.put("data", data);
                                // The payload carries only a "data" object plus a one-token
                                // registration_ids array, so the receiving app handles it in code.
                                notification.put("registration_ids", regId);

                                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), notification.toString());
                                okhttp3.Request request = new okhttp3.Request.Builder().url("https://fcm.googleapis.com/fcm/send")
                                        .post(body)
                                        .addHeader("Authorization", "key=" + getString(R.string.FcmKey))
                                        .build();

                                // The call blocks, which is fine on the worker thread; the per-row
                                // catch keeps one failed row from stopping the rest.
                                okhttp3.Response response = mClient.newCall(request).execute();
                                JSONObject jObject = new JSONObject(response.body().string());
                                Log.d("CheckDeliveryStatus", "CheckDeliveryStatus: " + jObject);

                                // With a single token, "success" is "1" only when that token was
                                // accepted; getString reads the count as text.
                                if (jObject.getString("success").equals("1")) {
                                    SqDb.UpdateChatDiliveryStatus("1", ChatId, JobId);
                                } else {
                                    SqDb.UpdateChatDiliveryStatus("5", ChatId, JobId);
                                }
                            } else {
                                SqDb.UpdateChatDiliveryStatus("5", ChatId, JobId);
                            }
                        } catch (Exception e) {
                            Log.d("CheckDeliveryStatus", "CheckDeliveryStatus:error " + e);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stopSelf();
        }
    }
}

/*
 * Receives Firebase data messages and routes them by the ChatType key in the data payload. A
 * ChatDilivery message updates a chat's delivery status in the local AsSqlLite store and
 * broadcasts the change. A Chat message is stored locally, may be recorded in the delivery table
 * and shown as a notification, and is broadcast to listening screens. Delivery updates and chat
 * messages both use the ChatUpdatelist action, and receivers tell them apart by the NotiType
 * extra. objSql is created at the start of each message, and ShowNotification reads it afterwards,
 * so that method only works when called from onMessageReceived.
 */
package com.evbeto.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evbeto.R;
import com.evbeto.activity.ChatActivity;
import com.evbeto.activity.JobDetails;
import com.evbeto.activity.UserProfileEmp;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.ChatsListPL;
import com.evbeto.service.SendChatDelivery;
import com.evbeto.utils.Controller;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Set at the start of each onMessageReceived call; it stays null until the first message
     * arrives.
     */
    AsSqlLite objSql;
    CommonMethods objcm = new CommonMethods();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("CheckToken", "notification");
            objSql = new AsSqlLite(getApplicationContext());
            Log.d("CheckToken", "CheckToken: notification " + remoteMessage.getData());
            if (remoteMessage != null) {
                String ChatType = remoteMessage.getData().get("ChatType");
                if (ChatType.equals("ChatDilivery")) {
                    String ChatId = remoteMessage.getData().get("ChatId");
                    String JobId = remoteMessage.getData().get("JobId");
                    String cDt = remoteMessage.getData().get("cDt");
                    String type = remoteMessage.getData().get("type");
                    Log.d("CheckDeliveryStatus", "CheckDeliveryStatus: " + type);
                    // Stores the new type as the status of the row matched by ChatId and JobId,
                    // then tells an open chat screen which message changed and to what.
                    objSql.UpdateChatDeliveryStatus(type, ChatId, JobId);
                    Intent intent = new Intent();
                    intent.putExtra("NotiType", "DlStatusRead");
                    intent.putExtra("ChatId", ChatId);
                    intent.putExtra("Status", type);
                    intent.setAction("ChatUpdatelist");
                    sendBroadcast(intent);
                } else if (ChatType.equals("Chat")) {
                    String SenderFcmId = remoteMessage.getData().get("SenderFcmId");
                    String FromId = remoteMessage.getData().get("FromId");
                    String ToId = remoteMessage.getData().get("ToId");
                    String JobId = remoteMessage.getData().get("JobId");
                    String ChatText = remoteMessage.getData().get("message");
                    String Jobtitle = remoteMessage.getData().get("Jobtitle");
                    String cDt = remoteMessage.getData().get("cDt");
                    String type = remoteMessage.getData().get("type");
                    String ChatId = remoteMessage.getData().get("ChatId");
                    String CName = remoteMessage.getData().get("CName");
                    String chatFrom = remoteMessage.getData().get("ChatFrom");
                    // The current user sent this from the Web client, so this is the user's own
                    // message coming back. It is stored with both status fields set to "1", and no
                    // delivery row or notification is made.
                    if (objSql.getuserId().equals(FromId) && chatFrom.equals("Web")) {
                        // Type "3" rows are stored with empty text and with the current user id as
                        // the sender.
                        if (type.equals("3")) {
                            objSql.insJobChatTB(objSql.getuserId(), ToId, JobId, "", Jobtitle, "1", cDt, CName, "3", ChatId, "1");
                        } else {
                            objSql.insJobChatTB(FromId, ToId, JobId, ChatText, Jobtitle, "1", cDt, CName, type, ChatId, "1");
                        }
                        Sendmsgtoactivity(FromId, ToId, JobId, ChatText, Jobtitle, cDt, CName, type, ChatId);
                    } else {
                        // A message from someone else is stored with "4" in both status fields.
                        // The sender's FCM id is saved against FromId only when the payload
                        // carries a non-empty one.
                        objSql.insJobChatTB(FromId, ToId, JobId, ChatText, Jobtitle, "4", cDt, CName, type, ChatId, "4");
                        if (SenderFcmId.length() > 0) {
                            objSql.insUserFcmIdTB(FromId, SenderFcmId);
                        }
                        // If the app reports this sender's chat as open, the delivery row gets 3
                        // and no notification is shown. Otherwise it gets 2 and a notification is
                        // posted.
                        if (((Controller) getApplication()).getOpenChatId().equals(FromId)) {
                            objSql.inschatdeliveryTB(ChatId, JobId, FromId, cDt, 3, 0, 0);
                        } else {
                            Log.d("CheckType", "CheckType: " + type);
                            objSql.inschatdeliveryTB(ChatId, JobId, FromId, cDt, 2, 0, 0);
                            // When FromId matches the user id, ToId is passed instead, so the
                            // notification names the other party of the chat.
                            if (FromId.equals(objSql.getUserId())) {
                                ShowNotification(ChatText, JobId, ToId, CName, type, SenderFcmId, Jobtitle);
                            } else {
                                ShowNotification(ChatText, JobId, FromId, CName, type, SenderFcmId, Jobtitle);
                            }
                        }
                        Sendmsgtoactivity(FromId, ToId, JobId, ChatText, Jobtitle, cDt, CName, type, ChatId);
                        // SendChatDelivery is started only when CommonMethods does not find it
                        // running.
                        if (!objcm.isMyServiceRunninglogs(SendChatDelivery.class, getApplicationContext())) {
                            startService(new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), SendChatDelivery.class));
                        }
                    }
                    // Sent after both Chat branches, but not after a ChatDilivery update.
                    Intent intent = new Intent();
                    intent.setAction("ApplyStatus");
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes every field of one chat message as extras. NotiType ChatCan tells ChatUpdatelist
     * receivers that this is a message, not a DlStatusRead status change.
     */
    public void Sendmsgtoactivity(String FromId, String ToId, String JobId, String ChatText, String Jobtitle, String cDt, String CName, String type, String chatId) {
        Intent intent = new Intent();
        intent.putExtra("NotiType", "ChatCan");
        intent.putExtra("FromId", FromId);
        intent.putExtra("ToId", ToId);
        intent.putExtra("JobId", JobId);
        intent.putExtra("ChatText", ChatText);
        intent.putExtra("Jobtitle", Jobtitle);
        intent.putExtra("cDt", cDt);
        intent.putExtra("CName", CName);
        intent.putExtra("type", type);
        intent.putExtra("ChatId", chatId);
        intent.setAction("ChatUpdatelist");
        sendBroadcast(intent);
    }

    /**
     * Uses the same id 125 that ShowNotification posts with, so it removes the notification posted
     * there.
     */
    public void clearNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(125);
    }

    /**
     * Picks the text and the screen opened on tap. Types 4, 5, 7, 10, 11 and 12 replace the chat
     * text with a fixed profile message, types 8 and 9 with a vacancy message, and all other types
     * show ChatText. AppliedJob is "2" for 5, 7, 10, 11 and 12 and "1" otherwise. Example: type
     * "8" first falls to the default (ChatText, "1"), and then its text becomes Vacancy Fulfilled.
     */
    private void ShowNotification(String ChatText, String JobId, String FromId, String CName, String type, String SenderFcmId, String Jobtitle) {
        Intent intent;
        try {
            String Applied;
            String AppliedJob;
            clearNotification();
            String userRole = objSql.getUserRole();
            if (type.equals("4")) {
                Applied = "Your profile is in shortlisted";
                AppliedJob = "1";
            } else if (type.equals("5")) {
                Applied = "Your profile is in review";
                AppliedJob = "2";
            } else if (type.equals("7")) {
                Applied = "Your profile has been viewed";
                AppliedJob = "2";
            } else if (type.equals("10")) {
                Applied = "Your profile is decline";
                AppliedJob = "2";
            } else if (type.equals("11")) {
                Applied = "Your profile is rejected";
                AppliedJob = "2";
            } else if (type.equals("12")) {
                Applied = "Your profile is hired";
                AppliedJob = "2";
            } else {
                Applied = ChatText;
                AppliedJob = "1";
            }
            if (type.equals("8")) {
                Applied = "Vacancy Fulfilled";
            } else if (type.equals("9")) {
                Applied = "Vacancy Reopened";
            }
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.notification_icon, CName, when);
            Context context = getApplicationContext();
            // The default data for the opened screen. The sixth argument carries AppliedJob, and
            // the twelfth is "1" only for type 8.
            ChatsListPL bindata = new ChatsListPL(CName, SenderFcmId, "", FromId, "", AppliedJob, "", JobId, "1", "", "", type.equals("8") ? "1" : "", "", "", "");
            // Role "8" with a profile-status type opens JobDetails. For example, role 8 with type
            // "10" opens JobDetails with JobIdstr set. Types 3 and 1 open UserProfileEmp with the
            // type in AppliedJob's place, and all other cases open ChatActivity.
            if (userRole.equals("8") && AppliedJob.equals("2") && (!type.equals("9") && !type.equals("8"))) {
                intent = new Intent(context, JobDetails.class);
                intent.putExtra("JobIdstr", JobId);
            } else if (type.equals("3") || type.equals("1")) {
                bindata = new ChatsListPL(CName, SenderFcmId, "", FromId, "", type, "", JobId, "1", "", "", type.equals("8") ? "1" : "", "", "", "");
                intent = new Intent(context, UserProfileEmp.class);
                intent.putExtra("AppliedList", bindata);
                intent.putExtra("cBy", FromId);
                intent.putExtra("JobId", JobId);
                intent.putExtra("ClickFrom", "Job");
            } else {
                intent = new Intent(context, ChatActivity.class);
            }
            // Set for every target, so the JobDetails and ChatActivity intents also carry bindata;
            // for UserProfileEmp this sets the same key again.
            intent.putExtra("AppliedList", bindata);
            // A service has no task of its own, and the target becomes the task's only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so only the latest tap data is kept.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // API 26+ requires a channel. Creating an existing id again keeps the existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "channel-01";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            // The channel id here must match the id of the channel created above, or on API 26+
            // the notification has no channel.
            Notification builder = new NotificationCompat.Builder(getApplicationContext(), "channel-01").setContentTitle(CName).setContentText(Applied).setSmallIcon(R.drawable.notification_icon).setContentIntent(contentIntent).build();
            notificationManager.notify(125, builder);
        } catch (Exception e) {
        }
    }
}

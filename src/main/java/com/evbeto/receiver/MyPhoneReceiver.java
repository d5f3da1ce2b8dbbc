/*
 * Handles phone-state broadcasts for call-based verification. The work runs only when
 * CommonMethods.updateExternalStorageState returns 0. When the phone is ringing, the caller's
 * number is compared with the sender number saved in AsSqlLite. On a match, the call is ended
 * through CommonMethods.killCall, and a package-scoped "VerificationcallNew" broadcast with
 * verifysts "1" tells the app the call arrived. Broadcasts that carry no state, such as those with
 * only EXTRA_PHONE_NUMBER, instead call Controller.getisdialogshow for numbers that contain no
 * '#'.
 */
package com.evbeto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.utils.Controller;

public class MyPhoneReceiver extends BroadcastReceiver {
    private String phoneNumber;
    CommonMethods objcm = new CommonMethods();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Outgoing-call broadcasts carry the number in this extra; for a ringing call it is filled
        // from EXTRA_INCOMING_NUMBER further down.
        phoneNumber=intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        String state=intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Every branch, including the stateless one, is skipped unless the storage state check
        // returns 0.
        if(CommonMethods.updateExternalStorageState()==0){
            try {
                context.getSharedPreferences("ListenEnabled", Context.MODE_PRIVATE);
                if(state != null) {
                    // The off-hook and idle states take no action here; only ringing is handled.
                    if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    } else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        // Incoming call
                        if (phoneNumber == null)
                            phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        if (phoneNumber != null) {
                            AsSqlLite objsql = new AsSqlLite(context.getApplicationContext());
                            String SenderNumber=objsql.getSenderNumber();
                            // contains would match any caller against an empty stored number, so
                            // the length check requires more than 5 characters (a stored "12345"
                            // never matches). A null stored number throws inside the try block,
                            // and the catch below logs it.
                            if (phoneNumber.contains(SenderNumber) && (SenderNumber.length()>5)) {
                                objcm.killCall(context);
                                Intent i = new Intent();
                                i.putExtra("verifysts", "1");
                                i.setAction("VerificationcallNew");
                                i.setPackage(context.getPackageName());
                                context.sendBroadcast(i);
                            }
                        }
                    }
                }else{
                    // Dialled strings containing '#' are left alone.
                    if(phoneNumber!=null&&!phoneNumber.contains("#")){
                        // The cast requires the application class to be Controller; otherwise the
                        // ClassCastException is caught and logged below.
                        Controller obj=(Controller)context.getApplicationContext();
                        obj.getisdialogshow();
                    }
                }
            }catch(Exception e) {
                Log.e("Call recorder: ", "Exception");
                e.printStackTrace();
            }
        }
    }
}

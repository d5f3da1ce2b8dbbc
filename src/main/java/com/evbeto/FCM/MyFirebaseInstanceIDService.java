/*
 * Runs when Firebase issues a new instance token: it reads the current token and stores it through
 * AsSqlLite.UpdateFCMID only if it is non-null and non-empty. Any exception is printed and the
 * token is then not stored.
 */
package com.evbeto.FCM;

import android.util.Log;

import com.evbeto.database.AsSqlLite;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("CheckToken", "CheckToken: " + refreshedToken);
            if (refreshedToken != null && refreshedToken.length() > 0) {
                new AsSqlLite(getApplicationContext()).UpdateFCMID(refreshedToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String token) {
    }
}

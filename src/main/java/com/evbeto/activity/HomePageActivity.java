/*
 * Startup router with no layout of its own: it saves the current Firebase messaging token locally,
 * starts the status and chat background services, then opens the screen matching the stored
 * registration step and finishes itself. Status "1" goes to the main screen; "3", "4" and "5"
 * resume company, experience and education entry. Any other value goes to sign-in.
 */
package com.evbeto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.service.ChatBackgroundService;
import com.evbeto.service.Checkuserstatus;
import com.google.firebase.iid.FirebaseInstanceId;

public class HomePageActivity extends Activity {
    CommonMethods objcm = new CommonMethods();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AsSqlLite db = new AsSqlLite(getApplicationContext());
        String RegisterStatus;
        try {
        // A failure getting or storing the token is printed and ignored, so routing still happens.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            Log.e("refreshedToken", refreshedToken);
            // Only a non-empty token is saved, leaving any earlier stored id in place.
            if (refreshedToken != null && refreshedToken.length() > 0) {
                db.UpdateFCMID(refreshedToken);
                String FCMID = db.GetFCMId();
                Log.e("FCMID", FCMID.toString());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        RegisterStatus = db.getRegisteredOrNot();
        startService(new Intent(this, Checkuserstatus.class));

        // The chat service is started only when it is not already running; the status service is
        // started on every launch.
        if (!objcm.isMyServiceRunninglogs(ChatBackgroundService.class, getApplicationContext())) {
            Intent i = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), ChatBackgroundService.class);
            startService(i);
        }

        if (RegisterStatus.equals("1")) {
            Intent intent = new Intent(HomePageActivity.this, MainActivity.class);
            startActivity(intent);
            // Each branch finishes this activity so Back does not return to the router.
            finish();
        } else if (RegisterStatus.equals("3")) {
            Intent intent = new Intent(HomePageActivity.this, AddCompanyWithAddress.class);
            startActivity(intent);
            finish();
        } else if (RegisterStatus.equals("4")) {
            Intent intent = new Intent(HomePageActivity.this, AddExperience.class);
            startActivity(intent);
            finish();
        } else if (RegisterStatus.equals("5")) {
            Intent intent = new Intent(HomePageActivity.this, AddEducation.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(HomePageActivity.this, SplashSignIn.class);
            startActivity(intent);
            finish();
        }
    }
}

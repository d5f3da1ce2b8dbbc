/*
 * Hosts the main screen: it swaps fragments into one container from a bottom navigation bar,
 * checks a saved version record to offer or force an update, and asks the server for dashboard
 * data so it can prompt the user to complete their profile. onCreate shows the dashboard fragment,
 * wires the navigation listener, then runs the update check and then the dashboard request. The
 * update check reads a shared preference and either shows dialog d or starts the forced-update
 * activity and finishes. The dashboard request runs asynchronously through the Controller queue,
 * and its response may open the profile alert.
 */
package com.evbeto.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.fragment.ChatsFragment;
import com.evbeto.fragment.DashboardFragment;
import com.evbeto.fragment.JobsForYou;
import com.evbeto.fragment.MenuFragment;
import com.evbeto.utils.Controller;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    BottomNavigationView bottomNavigationView;
    /**
     * Update dialog built in showReminderdialog; the click listeners reach it through this field.
     */
    Dialog d;
    /**
     * Second comma-separated part of the saved version record, parsed as an int to decide whether
     * to force an update.
     */
    String versionNew="";
    /**
     * Set to true on both update paths: when the dialog is shown and when the forced update
     * starts.
     */
    boolean showupdate=false;

    FragmentManager fragmentManager;
    /**
     * Reassigned before every commit, because a FragmentTransaction can be committed only once.
     */
    FragmentTransaction fragmentTransaction;
    AsSqlLite db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window throws because content
        // has already been added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }

        setContentView(R.layout.activity_main);
        db=new AsSqlLite(this);
        bottomNavigationView=findViewById(R.id.navigationView);

        try {
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            DashboardFragment myFragment = new DashboardFragment();
            // The dashboard is not added to the back stack, so pressing Back from it leaves the
            // activity.
            fragmentTransaction.replace(R.id.container, myFragment, "Home");
            fragmentTransaction.commit();

            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.user_dashboard:
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            DashboardFragment myFragment = new DashboardFragment();
                            fragmentTransaction.replace(R.id.container, myFragment, "Home");
                            // Clearing the back stack before the replace keeps tab switches from
                            // piling up; the pop is queued ahead of this commit, so it runs first.
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fragmentTransaction.commit();
                            break;

                        case R.id.for_you:
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.container, new JobsForYou(), "JobList");
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            // Unlike the dashboard, each other tab goes on the back stack, so Back
                            // undoes the replace and brings back the root dashboard.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;


                        case R.id.navigation_chats:
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.container, new ChatsFragment(), "Offers");
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                        case R.id.navigation_menu:
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.container, new MenuFragment(), "Menu");
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            break;

                    }
                    // Returning true makes the bar show the tapped item as selected.
                    return true;
                }
            });
            // The update check runs before the dashboard request is queued.
            showReminderdialog();
            getDashboardData();
        }catch (Exception ex){

        }
    }

    public void showReminderdialog() {
        try {
            d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.update_layoutt);

            TextView txtUpdate = (TextView) d.findViewById(R.id.txtupdate);
            TextView txtRemindLater = (TextView) d.findViewById(R.id.txtremidlatter);
            ImageView imageUpdate = d.findViewById(R.id.image_update);
            TextView tv_versionno = d.findViewById(R.id.version_numbaer);
            try {
                SharedPreferences prefs = getSharedPreferences("Updatedversion", MODE_PRIVATE);
                String versionDetails = prefs.getString("version", "");

                // The record must be longer than two characters before it is split, so an empty or
                // very short value skips the check.
                if (versionDetails != "" && versionDetails.length() > 2){
                    String[] splitedVersionswithbuild = versionDetails.split(",");
                    // Expected layout is three comma-separated parts: a code compared with the
                    // installed versionCode, a code that triggers a forced update, and a label
                    // shown in the dialog.
                    if (splitedVersionswithbuild.length == 3){
                        PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                        // This conversion gives back the same int, for example 11 becomes "11",
                        // then 11.0, then 11.
                        int versionCodeNow = (int) Math.round(Double.parseDouble(String.valueOf(pInfo.versionCode)));

                        // Worked example with installed versionCode 11: "12,10,2.1" passes here,
                        // 10 is not above 11, so the dialog shows "Version No: 2.1"; "12,12,2.1"
                        // starts the forced update instead.
                        if (Integer.parseInt(splitedVersionswithbuild[0]) > versionCodeNow){
                            versionNew = splitedVersionswithbuild[1];
                            tv_versionno.setText("Version No: "+splitedVersionswithbuild[2]);

                            if (Integer.parseInt(versionNew) > pInfo.versionCode){
                                showupdate = true;
                                startActivity(new Intent(MainActivity.this, UpdateForceFully.class));
                                // Finishing removes this screen from the stack, so Back from the
                                // forced-update screen does not return here.
                                finish();
                            }else {

                                // Masking screenLayout leaves only the size bucket, which
                                // screensize uses to pick the image.
                                screensize(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK, imageUpdate);

                                showupdate = true;
                                d.show();
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // Any parse or package lookup failure is only logged, and no dialog is shown.
                Log.d("checkUpdates", "checkUpdates error " + ex.toString());
            }

            // The listeners are attached whether or not the dialog was shown; they only matter
            // once d.show has run.
            txtUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    try {
                        // If no app can handle the view intent, the exception is caught and the
                        // dialog simply stays closed.
                        Intent gotoPlaystore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evbeto&hl=en"));
                        startActivity(gotoPlaystore);
                    } catch (ActivityNotFoundException anfe) {
                    }
                }
            });

            txtRemindLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
        }catch (Exception ex){

        }
    }

    private void getDashboardData() {
        try {
            String userId,BaseTokenkey;
            userId = db.getuserId();
            BaseTokenkey = CommonMethods.BASE_TOKEN_KEY;
            // Both values are URL-encoded so characters such as & or = cannot break the query
            // string.
            String urlParameters =
                    "UserID=" + URLEncoder.encode(userId, "UTF-8") +
                            "&BaseTokenkey=" + URLEncoder.encode(BaseTokenkey, "UTF-8");

            String StrURL = CommonMethods.BASE_URL_K+ "getCandidateDashBoard?" + urlParameters;
            // Query parameters carry the token key, so only the endpoint is logged
            Log.d("CheckDashBoardData","CheckDashBoardData: "+CommonMethods.BASE_URL_K+ "getCandidateDashBoard");
            makeStringReq(StrURL);

        }catch (Exception e) {
            Log.d("CheckError","CheckError: "+e.toString());
        }
    }

    private void makeStringReq(String strURL) {
        // Tag used to cancel the request
        String fcts = "getCandidateDashBoard";
        // The tag used for cancelling pending requests is the same one the new request is queued
        // under below.
        Controller.getInstance().cancelPendingRequests(fcts);
        Log.d("errorMsg","errorMsg1");

        StringRequest strReq = new StringRequest(Request.Method.GET,
                strURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("CheckJobList","CheckJobList:response "
                            +response);
                    // A body of exactly "99" is handled as a result with nothing to parse, so the
                    // JSON step is skipped.
                    if (!response.equals("99")) {
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.length() > 0) {
                            try {
                                String ProfileComp = jobj.getString("ProfileCompilation");
                                int pcomlength = 0;
                                // Example: "85" is numeric and below 100, so the alert opens;
                                // "100" opens nothing; if isNumeric rejects the value, pcomlength
                                // stays 0 and no alert is shown.
                                if (CommonMethods.isNumeric(ProfileComp)) {
                                    pcomlength = Integer.parseInt(ProfileComp);
                                    if(pcomlength<100) {
                                        ShowAlert();

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        );

        // The timeout is 60000 ms per attempt, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        Controller.getInstance().addToRequestQueue(strReq, fcts);
    }
    /**
     * Profile completion prompt shown from the dashboard response; Continue opens the profile
     * screen and Cancel just closes the dialog.
     */
    private void ShowAlert(){
        try {
            View dialoglayout = getLayoutInflater().inflate(R.layout.dialog_profile_alert, null);
            TextView txtCancel = dialoglayout.findViewById(R.id.txtcancel);
            TextView txtContinue = dialoglayout.findViewById(R.id.txtcontinue);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setView(dialoglayout);
            // Not cancelable, so tapping outside or pressing Back does not close it; only the two
            // buttons do.
            builder.setCancelable(false);
            // Declared final so the anonymous listeners below can dismiss it.
            final AlertDialog dialog = builder.create();
            txtContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent GoToProfile = new Intent(MainActivity.this, Profile.class);
                    startActivity(GoToProfile);
                    dialog.dismiss();
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }catch (Exception ex){

        }
    }
    /**
     * Chooses the update image from the masked screen size bucket; only large screens get a
     * different drawable and a full-width, 600-pixel-tall layout, and every other bucket, extra
     * large included, uses the default image.
     */
    public void screensize(int result, ImageView imageUpdate) {

        switch (result) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                imageUpdate.setImageResource(R.drawable.upgrade);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                imageUpdate.setImageResource(R.drawable.upgrade);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                // The height passed to setLayoutParams is in raw pixels, not dp.
                imageUpdate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
                imageUpdate.setImageResource(R.drawable.upgrade4);
                break;
            default:
                imageUpdate.setImageResource(R.drawable.upgrade);
        }
    }

    public void setselected(int number)
    {
        // Selecting the item in code fires the listener set in onCreate, so the jobs fragment
        // replaces the container just as a tap would.
        bottomNavigationView.setSelectedItemId(R.id.for_you);
    }
}

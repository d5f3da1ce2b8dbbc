/*
 * Offers an app update when a newer version code has been stored. onCreate sets no layout and only
 * builds the update dialog. The dialog appears only when the "version" entry in the
 * "Updatedversion" preferences holds three comma-separated fields whose first is greater than the
 * installed versionCode. "Update" opens the package's store page and finishes; "remind later" and
 * Back just finish the activity.
 */
package com.evbeto.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;
import com.evbeto.database.AsSqlLite;

public class UpdateForceFully extends AppCompatActivity {
    AsSqlLite asSqlLite;
    /**
     * Receives the second field of the stored version string when the dialog is shown.
     */
    String versionNew = "";
    /**
     * Kept as a field so the click listeners created in showReminderdialog can dismiss it.
     */
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No content view is set, so the dialog is the only UI this activity shows.
        showReminderdialog();
    }

    public void showReminderdialog() {

        Log.d("CheckupdateError", "CheckupdateError: " );
        // Any exception while building the dialog or wiring its buttons is swallowed by the outer
        // catch, leaving nothing on screen.
        try {
            dialog = new Dialog(UpdateForceFully.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.update_layoutt);

            // Touching outside the dialog does not close it; only its buttons or Back do.
            dialog.setCanceledOnTouchOutside(false);

            TextView txtUpdate = (TextView) dialog.findViewById(R.id.txtupdate);
            TextView txtRemindLater = (TextView) dialog.findViewById(R.id.txtremidlatter);
            ImageView mImageVw = (ImageView) dialog.findViewById(R.id.image_update);
            TextView textViewVersion = (TextView) dialog.findViewById(R.id.version_numbaer);

            try {
                Log.d("CheckupdateError", "CheckupdateError:1 ");
                SharedPreferences shared = getSharedPreferences("Updatedversion", MODE_PRIVATE);
                // An empty string comes back when the version was never stored, and the length
                // check below then skips the dialog.
                String versionNo = (shared.getString("version", ""));

                // Stored value format: "<versionCode>,<versionName>,<displayVersion>"
                if (versionNo != "" && versionNo.length() > 2) {
                    String[] array = versionNo.split(",");
                    Log.d("CheckupdateError", "CheckupdateError:2 " + array);
                    if (array.length == 3) {
                        Log.d("CheckupdateError", "CheckupdateError:3 ");
                        // The int versionCode is turned into a string, parsed as a double and
                        // rounded back, so 24 stays 24.
                        String versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                        int code = (int) Math.round(Double.parseDouble(versionCode));
                        // A non-numeric first field makes parseInt throw. The inner catch logs it,
                        // and the key listener below is then never installed.
                        if (Integer.parseInt(array[0]) > code) {
                            Log.d("CheckupdateError", "CheckupdateError:4 ");
                            versionNew = array[1];
                            textViewVersion.setText("Version No: " + array[2]);
                            dialog.show();
                            // The masked value is one of the SCREENLAYOUT_SIZE constants that
                            // screensize switches on.
                            screensize(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK, mImageVw);
                        }
                    }
                }


                // Returning true consumes every key while the dialog is up. Back finishes the
                // activity, which also ends the dialog.
                dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == KeyEvent.KEYCODE_BACK) {
                            finish();
                        }

                        return true;
                    }
                });

            } catch (Exception x) {
                Log.d("CheckupdateError", "CheckupdateError: " + x.toString());
            }

            txtUpdate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // Opens the package's store listing in whatever app handles the link. If
                        // none does, the exception is ignored and the activity stays open with the
                        // dialog already dismissed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evbeto&hl=en"));
                        startActivity(intent);
                        finish();

                    } catch (ActivityNotFoundException anfe) {
                    }
                }
            });
            // Closes without recording anything, so this code keeps no state about an earlier
            // postponement.
            txtRemindLater.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    UpdateForceFully.this.finish();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Large screens get a full-width image 600 pixels tall with the upgrade4 drawable; every other
     * size keeps its layout params and uses upgrade.
     */
    public void screensize(int screenSize, ImageView viewUpdate) {
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                viewUpdate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
                viewUpdate.setImageResource(R.drawable.upgrade4);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                viewUpdate.setImageResource(R.drawable.upgrade);
                break;

            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                viewUpdate.setImageResource(R.drawable.upgrade);
                break;
            default:
                viewUpdate.setImageResource(R.drawable.upgrade);
        }
    }
}

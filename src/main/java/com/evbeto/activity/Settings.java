/*
 * Shows the settings screen with a toolbar that has an up button, and fills a label with the
 * installed app's version name. Pressing the up button closes the screen through the
 * transition-aware finish.
 */
package com.evbeto.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evbeto.R;

public class Settings extends AppCompatActivity {

    TextView txtappversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.gmail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtappversion = (TextView) findViewById(R.id.txtappversion);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Settings");
        }

        try {
            // Flag 0 asks the package manager for the basic package info only. Any exception from
            // the lookup or the parse is swallowed, and the screen still opens.
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            String version = pInfo.versionName;
            txtappversion.setText(version);
            Double latestversion = Double.parseDouble(version);
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Reverses an activity transition if one is running, otherwise finishes normally.
                supportFinishAfterTransition();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Keeps one DBManager open from onCreate to onDestroy for the add handler to write through.
 * Leaving by the up button sets no result, so the list screen receives RESULT_CANCELED and does
 * not reload. Only a stored language returns RESULT_OK.
 */
package com.evbeto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.DBManager;

/**
 * Adds one language to the device's LanguagesTB table. LanguagesListActivity starts it and reloads
 * its list on RESULT_OK; its Save sends the whole list to the server.
 */
public class AddLanguages extends AppCompatActivity {
    EditText edtlanguage;
    DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_languages);
        edtlanguage = findViewById(R.id.edtlanguage);
        dbManager = new DBManager(this);
        // Opened before the listeners are set, so the add handler never meets a closed connection
        // on its first tap.
        dbManager.open();
        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.txtadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = edtlanguage.getText().toString().trim();
                // After trimming, blank or all-space input is refused with an error and the screen
                // stays open, so this screen writes no empty row.
                if (TextUtils.isEmpty(language)) {
                    CommonMethods.ShowError("Enter Language", 0, AddLanguages.this);
                    return;
                }
                dbManager.insert(language);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbManager.close();
    }
}

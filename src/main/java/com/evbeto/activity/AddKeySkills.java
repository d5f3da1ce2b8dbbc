/*
 * Holds one DBManager, opened in onCreate and closed in onDestroy, which the add handler writes
 * through directly. The up button finishes without setting a result, so the caller receives
 * RESULT_CANCELED and keeps its list as it was. Only a stored skill returns RESULT_OK.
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
 * Adds one key skill to the device's SkillsDB table. KeySkillsListActivity starts it and reloads
 * its list on RESULT_OK; its Save sends the whole list to the server.
 */
public class AddKeySkills extends AppCompatActivity {
    EditText edtskill;
    DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_key_skills);
        edtskill = findViewById(R.id.edtskill);
        dbManager = new DBManager(this);
        // Opened before any listener is attached, so the first tap on add already has an open
        // connection.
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
                String skill = edtskill.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty: the error
                // shows, nothing is written and the screen stays open.
                if (TextUtils.isEmpty(skill)) {
                    CommonMethods.ShowError("Enter Key Skill", 0, AddKeySkills.this);
                    return;
                }
                dbManager.insertSkills(skill);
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

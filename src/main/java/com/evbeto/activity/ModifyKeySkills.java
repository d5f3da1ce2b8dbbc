/*
 * Reads the row's text and id from the launching intent once in onCreate and keeps the id in a
 * field. The same id serves both update and delete, through one DBManager held open until
 * onDestroy. Save and delete each finish with RESULT_OK so the list reloads; the up button sets no
 * result and leaves the row unchanged.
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
 * Changes or deletes one row of the device's SkillsDB table. KeySkillsListActivity passes the
 * row's text as "title" and its _id as "id", and reloads its list on RESULT_OK.
 */
public class ModifyKeySkills extends AppCompatActivity {
    EditText edtskill;
    DBManager dbManager;
    long _id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_key_skills);
        edtskill = findViewById(R.id.edtskill);
        dbManager = new DBManager(this);
        dbManager.open();
        edtskill.setText(getIntent().getStringExtra("title"));
        // The caller must send id as a numeric string; a missing or non-numeric value makes
        // parseLong throw while the screen is being created.
        _id = Long.parseLong(getIntent().getStringExtra("id"));
        findViewById(R.id.upButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.txtupdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String skill = edtskill.getText().toString().trim();
                // A blank edit is refused rather than saved; removing the row goes through the
                // delete button instead.
                if (TextUtils.isEmpty(skill)) {
                    CommonMethods.ShowError("Enter Key Skill", 0, ModifyKeySkills.this);
                    return;
                }
                dbManager.updateSkills(_id, skill);
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.txtdelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes at once, with no confirmation step.
                dbManager.deleteskills(_id);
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

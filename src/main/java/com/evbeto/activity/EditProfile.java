/*
 * Shows the edit-profile layout as a plain screen, with no fields read or listeners attached here.
 */
package com.evbeto.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;

public class EditProfile extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
    }
}

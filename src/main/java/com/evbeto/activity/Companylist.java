/*
 * Displays the company list layout; onCreate only sets the content view and adds no further
 * behaviour.
 */
package com.evbeto.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;

public class Companylist extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companylist);

    }
}

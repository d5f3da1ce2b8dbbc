/*
 * Screen that only inflates the activity_user_profile_emp layout and adds no behaviour of its own.
 */
package com.evbeto.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;

public class UserProfileEmp extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_emp);
    }
}

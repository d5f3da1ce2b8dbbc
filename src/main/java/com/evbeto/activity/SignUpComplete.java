/*
 * Shows the sign-up completion screen, and a tap on its continue area starts MainActivity.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;

public class SignUpComplete extends AppCompatActivity {

    TextView continueText;
    RelativeLayout continueLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_complete);

        continueLayout = (RelativeLayout) findViewById(R.id.continueLayout);
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished here, so it stays on the back stack under
                // MainActivity.
                Intent baseActivity = new Intent(SignUpComplete.this, MainActivity.class);
                startActivity(baseActivity);
            }
        });
    }
}

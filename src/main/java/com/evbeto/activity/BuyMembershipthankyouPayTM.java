/*
 * Copies five string extras straight into the thank-you layout it shares with the reply-parsing
 * screen, then returns to MainActivity from its Home button. Nothing is parsed or checked. A
 * missing extra leaves its label empty, except the amount, where concatenation shows the currency
 * symbol followed by "null".
 */
package com.evbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;

/**
 * Shows a membership paid through Paytm, from the extras BuyMembership hands on: totalBalance,
 * ORDERID, TXNAMOUNT, BANKTXNID and STATUS.
 */
public class BuyMembershipthankyouPayTM extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_membership_thankyou);

        // BANKTXNID fills the transaction label and ORDERID the order label.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tvThanksStatus)).setText(intent.getStringExtra("STATUS"));
        ((TextView) findViewById(R.id.tvThanksOrderId)).setText(intent.getStringExtra("ORDERID"));
        ((TextView) findViewById(R.id.tvThanksTxnId)).setText(intent.getStringExtra("BANKTXNID"));
        ((TextView) findViewById(R.id.tvThanksAmount)).setText(getString(R.string.currency) + intent.getStringExtra("TXNAMOUNT"));
        ((TextView) findViewById(R.id.tvThanksBalance)).setText(intent.getStringExtra("totalBalance"));

        findViewById(R.id.btnThanksHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BuyMembershipthankyouPayTM.this, MainActivity.class));
                finish();
            }
        });
    }
}

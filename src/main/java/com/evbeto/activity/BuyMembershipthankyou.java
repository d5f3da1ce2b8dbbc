/*
 * Reads the payment reply once in onCreate, takes four fields from its nested result object, and
 * fills the labels together with the balance extra. A Home button leads to MainActivity. If the
 * reply is missing or not of that JSON shape, the raw text becomes the status and the other
 * payment labels stay blank.
 */
package com.evbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbeto.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a membership paid through PayUmoney, from the extras BuyMembership hands on: totalBalance
 * and payuResponse (PayUmoney's reply, whose "result" object holds the payment).
 */
public class BuyMembershipthankyou extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_membership_thankyou);

        String payuResponse = getIntent().getStringExtra("payuResponse");
        String status = "", txnId = "", paymentId = "", amount = "";
        try {
            JSONObject result = new JSONObject(payuResponse).getJSONObject("result");
            // optString returns "" for an absent key, so a partial result object leaves blanks
            // instead of failing.
            status = result.optString("status");
            txnId = result.optString("txnid");
            paymentId = result.optString("paymentId");
            amount = result.optString("amount");
        } catch (JSONException | NullPointerException e) {
            // The reply itself becomes the status; String.valueOf turns a missing extra into the
            // text "null".
            status = String.valueOf(payuResponse);
        }
        ((TextView) findViewById(R.id.tvThanksStatus)).setText(status);
        ((TextView) findViewById(R.id.tvThanksOrderId)).setText(paymentId);
        ((TextView) findViewById(R.id.tvThanksTxnId)).setText(txnId);
        ((TextView) findViewById(R.id.tvThanksAmount)).setText(getString(R.string.currency) + amount);
        ((TextView) findViewById(R.id.tvThanksBalance)).setText(getIntent().getStringExtra("totalBalance"));

        findViewById(R.id.btnThanksHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity with no flags, and finish removes only this screen.
                startActivity(new Intent(BuyMembershipthankyou.this, MainActivity.class));
                finish();
            }
        });
    }
}

package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.util.HashMap;

/**
 * STAND-IN for the payment screen of the PayUmoney SDK (com.payumoney.sdkui), which is not served.
 * No payment can be made here: it finishes at once with RESULT_CANCELED, unless a test has set
 * PayUmoneyFlowManager.testGateway, whose answer it returns (RESULT_OK) under
 * INTENT_EXTRA_TRANSACTION_RESPONSE.
 */
public class PayUmoneyActivity extends Activity {

    public static final String EXTRA_PARAMS = "payment_params";
    public static final String EXTRA_STYLE = "payment_style";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        int style = getIntent().getIntExtra(EXTRA_STYLE, 0);
        if (style != 0) {
            setTheme(style);
        }
        super.onCreate(savedInstanceState);
        PayUmoneyFlowManager.Gateway gateway = PayUmoneyFlowManager.testGateway;
        if (gateway == null) {
            setResult(RESULT_CANCELED);
        } else {
            HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
            Intent data = new Intent();
            data.putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, gateway.answer(params));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}

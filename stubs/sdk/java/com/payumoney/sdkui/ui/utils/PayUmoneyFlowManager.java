package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

import java.util.HashMap;

/**
 * STAND-IN for PayUmoneyFlowManager of the PayUmoney SDK (com.payumoney.sdkui), which is not served
 * and whose gateway can't be reached from here. Like the SDK it opens its payment screen for a
 * result (REQUEST_CODE_PAYMENT); that screen takes no payments and returns to the caller's
 * onActivityResult as not paid (RESULT_CANCELED). Only test code may stand for a gateway that
 * answered, by setting {@link #testGateway}; nothing in the app sets it.
 */
public class PayUmoneyFlowManager {

    public static int REQUEST_CODE_PAYMENT = 10000;
    public static String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /** Answers a payment as the gateway would; only tests supply one. */
    public interface Gateway {
        TransactionResponse answer(HashMap<String, String> params);
    }

    /** Null in the app: then every payment returns not paid. */
    public static Gateway testGateway;

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity, int style,
                                          boolean overrideResultScreen) {
        Intent intent = new Intent(activity, PayUmoneyActivity.class);
        intent.putExtra(PayUmoneyActivity.EXTRA_PARAMS, paymentParam.getParams());
        intent.putExtra(PayUmoneyActivity.EXTRA_STYLE, style);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}

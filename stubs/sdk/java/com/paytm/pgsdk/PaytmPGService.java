package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * STAND-IN for PaytmPGService of Paytm's payment SDK (com.paytm.pgsdk), which is not served and
 * whose gateway can't be reached from here. It takes no payments: every transaction ends not paid,
 * through the callback's onTransactionResponse, with the order's id and amount, STATUS
 * "TXN_FAILURE" and no bank transaction. Only test code may stand for a gateway that was paid, by
 * setting {@link #testGateway}; nothing in the app sets it.
 */
public class PaytmPGService {

    /** Answers a transaction as a gateway would; only tests supply one. */
    public interface Gateway {
        Bundle answer(Map<String, String> order);
    }

    /** Null in the app: then every transaction is answered not paid. */
    public static Gateway testGateway;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** The real SDK takes a client certificate as well; none is used here. */
    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    /** Answers on the main thread once the caller's work is done, as the real payment screen does. */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParametersToPGServer,
                                        final PaytmPaymentTransactionCallback callback) {
        final Map<String, String> params = order.getRequestParamMap();
        final Gateway gateway = testGateway;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(gateway != null ? gateway.answer(params) : notPaid(params));
            }
        });
    }

    private static Bundle notPaid(Map<String, String> order) {
        Bundle b = new Bundle();
        b.putString("ORDERID", order.get("ORDER_ID"));
        b.putString("MID", order.get("MID"));
        b.putString("TXNAMOUNT", order.get("TXN_AMOUNT"));
        b.putString("CURRENCY", "INR");
        b.putString("STATUS", "TXN_FAILURE");
        b.putString("RESPCODE", "501");
        b.putString("RESPMSG", "Not paid: no payment gateway is available");
        b.putString("TXNID", "");
        b.putString("BANKTXNID", "");
        b.putString("TXNDATE", "");
        b.putString("GATEWAYNAME", "");
        b.putString("BANKNAME", "");
        b.putString("PAYMENTMODE", "");
        b.putString("CHECKSUMHASH", "");
        return b;
    }
}

package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for PaytmOrder of Paytm's payment SDK (com.paytm.pgsdk), which is not served: the
 * parameters of one order (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH ...).
 */
public class PaytmOrder {

    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<>(requestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}

package com.evbeto.model;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of PaytmDetail and PaymentDetail: "Success" when the payment is recorded, and the
 * number of the invoice made for it.
 */
public class PayTMDetailResponse {

    @SerializedName("Result")
    private String result;

    @SerializedName("InvoiceNo")
    private String invoiceNo;

    public String getResult() {
        return result;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }
}

package com.payumoney.core.response;

/**
 * STAND-IN for PayumoneyError of the PayUmoney SDK (com.payumoney.core.response), which is not
 * served: why a payment failed.
 */
public class PayumoneyError {

    private final String transactionResponse;

    public PayumoneyError(String transactionResponse) {
        this.transactionResponse = transactionResponse;
    }

    public String getTransactionResponse() {
        return transactionResponse;
    }
}

package com.payumoney.core;

/**
 * STAND-IN for PayUmoneyConfig of the PayUmoney SDK (com.payumoney.core), which is not served: the
 * texts of the payment screens.
 */
public class PayUmoneyConfig {

    private static PayUmoneyConfig instance;

    private String doneButtonText = "";
    private String payUmoneyActivityTitle = "";

    public static synchronized PayUmoneyConfig getInstance() {
        if (instance == null) {
            instance = new PayUmoneyConfig();
        }
        return instance;
    }

    public void setDoneButtonText(String doneButtonText) {
        this.doneButtonText = doneButtonText;
    }

    public void setPayUmoneyActivityTitle(String payUmoneyActivityTitle) {
        this.payUmoneyActivityTitle = payUmoneyActivityTitle;
    }
}

// Stand-in for the PayU UPI SDK's PaymentOption: the Samsung Pay option and its name.
package com.payu.upisdk;

public enum PaymentOption {
    SAMSUNGPAY;

    public String getPaymentName() {
        return name();
    }
}

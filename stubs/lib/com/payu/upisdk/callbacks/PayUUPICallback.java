// Stand-in for the PayU UPI SDK's merchant callback: payment result and option availability.
package com.payu.upisdk.callbacks;

import com.payu.upisdk.PaymentOption;

public interface PayUUPICallback {
    void onPaymentSuccess(String payuResponse, String merchantResponse);

    void onPaymentFailure(String payuResponse, String merchantResponse);

    void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption);
}

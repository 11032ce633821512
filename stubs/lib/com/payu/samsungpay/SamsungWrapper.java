// Stand-in for PayU's Samsung Pay module, loaded by SamsungPayWrapper through reflection: it
// answers through the handler that Samsung Pay is not available and that payments fail, unless a
// test set it available or paid.
package com.payu.samsungpay;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class SamsungWrapper {
    // The callbacks the handler expects, called through a proxy that hands each Method to it.
    private interface Callbacks {
        void onSamsungPayInitialisationSuccess();

        void onSamsungPayInitialisationFailure(String status, String reason);

        void onSamsungPaySuccess(String transaction);

        void onSamsungPayFailure(String reason);
    }

    private static boolean available;
    private static String paidTransaction;
    private final Callbacks callbacks;

    public SamsungWrapper(InvocationHandler handler) {
        callbacks = (Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(),
                new Class[]{Callbacks.class}, handler);
    }

    /** For tests only: whether the availability check succeeds. */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /** For tests only: payments succeed with this transaction text; null makes them fail again. */
    public static void setPaid(String transactionText) {
        paidTransaction = transactionText;
    }

    public void checkSamsungPayAvailability(String merchantName, String merchantId, String serviceId, Context context) {
        if (available) {
            callbacks.onSamsungPayInitialisationSuccess();
        } else {
            callbacks.onSamsungPayInitialisationFailure("NOT_AVAILABLE", "Samsung Pay is not available on this device");
        }
    }

    public void makePayment(Activity activity, String postData) {
        if (paidTransaction != null) {
            callbacks.onSamsungPaySuccess(paidTransaction);
        } else {
            callbacks.onSamsungPayFailure("Payment was not completed");
        }
    }
}

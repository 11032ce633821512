// Stand-in for the PayU UPI SDK's shared state, as SamsungPayWrapper reads it: the available payment
// option names, the registered Samsung Pay wrapper and the merchant's callback.
package com.payu.upisdk;

import com.payu.upisdk.callbacks.PayUUPICallback;

import java.util.HashSet;
import java.util.Set;

public enum b {
    SINGLETON;

    public final Set<String> e = new HashSet<>();
    public com.payu.upisdk.wrapper.b b;
    public PayUUPICallback f;
}

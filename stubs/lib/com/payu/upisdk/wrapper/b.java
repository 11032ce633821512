// Stand-in for the PayU UPI SDK's payment wrapper base that SamsungPayWrapper extends: the merchant
// callback, an availability check and a payment call.
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.callbacks.PayUUPICallback;

public abstract class b {
    public PayUUPICallback a_3;

    public abstract void a(Context context, String merchantName, String merchantID, String serviceID);

    public abstract void a(Activity activity, String postData);
}

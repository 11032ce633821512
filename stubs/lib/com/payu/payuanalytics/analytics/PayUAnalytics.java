// Stand-in for PayU's analytics: SamsungPayWrapper only fetches the instance, so one instance and
// nothing recorded.
package com.payu.payuanalytics.analytics;

import android.content.Context;

public class PayUAnalytics {
    private static final PayUAnalytics INSTANCE = new PayUAnalytics();

    public static PayUAnalytics getInstance(Context context, String cacheName) {
        return INSTANCE;
    }
}

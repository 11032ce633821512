// Stand-in for the PayU UPI SDK's logger: a(message) writes a debug log line.
package com.payu.upisdk.util;

import android.util.Log;

public class a {
    public static void a(String message) {
        Log.d("PayUUpiSdk", message);
    }
}

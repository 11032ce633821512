/*
 * Application subclass that, on creation, stores the application context in a static field for
 * code without a Context, then initializes the shared-preference helper.
 */
package com.dralezo.membershipplus.Application;

import android.app.Application;
import android.content.Context;

import com.dralezo.membershipplus.Utils.ISharedPreferenceUtil;

public class MembershipPlusRealtime extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ISharedPreferenceUtil.initialize(this);
    }
}

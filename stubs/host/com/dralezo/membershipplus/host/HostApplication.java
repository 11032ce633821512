// Robolectric host application: plays the device's parts that Robolectric lacks (the AndroidKeyStore and an ANDROID_ID)
// before the app starts up.
package com.dralezo.membershipplus.host;

import android.provider.Settings;

import com.dralezo.membershipplus.Application.MembershipPlusRealtime;

public class HostApplication extends MembershipPlusRealtime {
    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}

/*
 * Checks Home's client fetch and token post. Each test starts with a blank cached name and email,
 * opens Home with or without the firstRun flag, and waits on the shared preference store and the
 * test server for the results. The first test then follows both list entries.
 */
package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dralezo.membershipplus.Utils.ISharedPreferenceUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;

public class HomeTest extends AppTest {
    private final ISharedPreferenceUtil store = ISharedPreferenceUtil.getInstance();

    @Before
    public void resetStore() throws Exception {
        // Blanking both means the waits can pass only on a fresh write from Home's fetch, not on a
        // value left by an earlier test.
        store.setString("userName", "");
        store.setString("userEmail", "");
    }

    // Job 1: opened with firstRun, Home caches the client, posts the FCM token for the device, and opens both lists.
    @Test
    public void firstRunCachesClientPostsTokenAndOpensLists() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("firstRun", true);
        Fragment home = open(R.id.home, args);
        waitFor(() -> server.fcmToken(deviceId()) != null && "Green Valley Club".equals(store.getString("userName")));
        assertEquals("admin@example.com", store.getString("userEmail"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.fcmToken(deviceId()));

        home.requireView().findViewById(R.id.ibv_icon1).performClick();
        idle();
        assertEquals(R.id.unregUsers, nav().getCurrentDestination().getId());
        nav().popBackStack();
        idle();
        current().requireView().findViewById(R.id.button).performClick();
        idle();
        assertEquals(R.id.usersList, nav().getCurrentDestination().getId());
    }

    // Job 1: every return to Home fetches the client again; opened without firstRun it posts no token.
    @Test
    public void resumeRefetchesClientWithoutToken() throws Exception {
        launch();
        settle();
        // Overwritten after the first fetch has settled, so the wait below passes only if coming
        // back to Home fetches again.
        store.setString("userName", "Old name");
        current().requireView().findViewById(R.id.ibv_icon1).performClick();
        idle();
        nav().popBackStack();
        waitFor(() -> "Green Valley Club".equals(store.getString("userName")));
        settle();
        // This path opens Home without firstRun, so no token is recorded for the device.
        assertNull(server.fcmToken(deviceId()));
    }
}

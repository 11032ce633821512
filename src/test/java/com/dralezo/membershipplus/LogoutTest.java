/*
 * Calls Helper.logoutForce and checks that only a 200 reply ends the session. The tests compare
 * the server's device token, the stored appToken, the Firebase token and the current screen before
 * and after the call. The second test swaps the test server for one that answers 500, and then for
 * no server at all.
 */
package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dralezo.membershipplus.Fragments.Home;
import com.dralezo.membershipplus.Fragments.Login;
import com.dralezo.membershipplus.Utils.Helper;
import com.dralezo.membershipplus.Utils.ISharedPreferenceUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;

public class LogoutTest extends AppTest {
    private final ISharedPreferenceUtil store = ISharedPreferenceUtil.getInstance();

    @Before
    public void resetStore() throws Exception {
        // A known token makes both outcomes visible: cleared to empty, or kept.
        store.setString("appToken", "token-1");
    }

    // Job 10: a 200 to the logout post clears the store, forgets the Firebase installation and shows the login screen.
    @Test
    public void forcedLogoutClearsSessionAndShowsLogin() throws Exception {
        // firstRun makes Home post the device token, which logout must then remove from the
        // server.
        Bundle args = new Bundle();
        args.putBoolean("firstRun", true);
        Fragment home = open(R.id.home, args);
        waitFor(() -> server.fcmToken(deviceId()) != null);
        String token = server.fcmToken(deviceId());

        Helper.logoutForce(activity, home);
        waitFor(() -> current() instanceof Login);
        assertNull(server.fcmToken(deviceId()));
        assertEquals("", store.getString("appToken"));
        // A different token after logout shows that the Firebase installation was dropped.
        assertNotEquals(token, FirebaseMessaging.getInstance().getToken().getResult());
    }

    // Job 10: another status (500), or no answer at all, keeps the store, the installation and the screen.
    @Test
    public void otherAnswerKeepsSession() throws Exception {
        launch();
        settle();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        server.stop();
        // Listens on the port from base_url so the app's requests reach it; every path gets a 500
        // with no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Uri.parse(activity.getString(R.string.base_url)).getPort()), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            for (int i = 0; i < 2; i++) {
                Helper.logoutForce(activity, current());
                settle();
                assertEquals("token-1", store.getString("appToken"));
                assertEquals(token, FirebaseMessaging.getInstance().getToken().getResult());
                assertTrue(current() instanceof Home);
                // Stopping after the first pass makes the second call meet no server at all.
                failing.stop(0);
            }
        } finally {
            // Stops the server again so the port is released even when an assertion inside the
            // loop fails.
            failing.stop(0);
        }
    }
}

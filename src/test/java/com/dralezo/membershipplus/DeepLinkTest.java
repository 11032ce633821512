package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.dralezo.membershipplus.Fragments.AddDevice;
import com.dralezo.membershipplus.Fragments.Alerts;
import com.dralezo.membershipplus.Fragments.DeviceSpecificLogsFragment;
import com.dralezo.membershipplus.Fragments.HelpChatFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DeepLinkTest extends AppTest {

    /** Starts the app with this link as a device does: the VIEW intent resolved to MainActivity by its manifest. */
    private Fragment openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return current();
    }

    // The four screens that only the host opens: each deep link opens its screen through MainActivity's nav host.
    @Test
    public void linksOpenTheirScreens() {
        assertTrue(openLink("membershipplus://devices/add") instanceof AddDevice);
        Fragment logs = openLink("membershipplus://devices/SN1001/logs");
        assertTrue(logs instanceof DeviceSpecificLogsFragment);
        assertEquals("SN1001", logs.getArguments().getString("devId"));
        assertTrue(openLink("membershipplus://alerts") instanceof Alerts);
        assertTrue(openLink("membershipplus://help") instanceof HelpChatFragment);
    }
}

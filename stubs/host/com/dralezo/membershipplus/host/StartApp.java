// The README's start command: launches MainActivity under Robolectric (the Android host here) against the stub API
// server, or with -Dlink=<uri> opens that deep link as a VIEW intent, as `adb shell am start -d <uri>` does on a device;
// prints the visible texts of the screen it shows and writes a screenshot of it to target/start-screen.png.
package com.dralezo.membershipplus.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.membershipplus.MainActivity;
import com.dralezo.membershipplus.R;
import com.dralezo.membershipplus.Utils.ISharedPreferenceUtil;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        StubApiServer server = new StubApiServer(Uri.parse(baseUrl).getPort());
        server.start();
        try {
            ISharedPreferenceUtil.getInstance().setString("userName", "");
            String link = System.getProperty("link");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                    link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            // Home waits for its client; a linked screen gets 4 s of its clock for its replies and delayed messages.
            for (int i = 0; i < 200 && (link != null || ISharedPreferenceUtil.getInstance().getString("userName").isEmpty()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            if (link == null) {
                System.out.println("Client fetched from " + baseUrl + ": " + ISharedPreferenceUtil.getInstance().getString("userName"));
            } else {
                System.out.println("Opened " + link);
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.dralezo.membershipplus;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralezo.membershipplus.host.StubApiServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the expired-members screen: the stub server with a log of the requests it got, and the list's rows. */
public abstract class ExpiredListTestBase extends AppTest {
    protected final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void logRequests() throws Exception {
        server.stop();
        server = new StubApiServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort()) {
            @Override
            public synchronized void handle(HttpExchange ex) throws IOException {
                byte[] body = ex.getRequestBody().readAllBytes();
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8));
                ex.setStreams(new ByteArrayInputStream(body), null);
                super.handle(ex);
            }
        };
        server.start();
    }

    /** Requests logged so far whose line contains this text. */
    protected List<String> requests(String part) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) {
                if (r.contains(part)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** Opens the list and waits for its first load (1 s after the view is made) and the pages its rows then ask for. */
    protected void openList() throws InterruptedException {
        open(R.id.usersList, null);
        later(1000);
        waitFor(() -> names().size() == 11);
        settle();
    }

    /** Lays the list out tall enough for every row and returns the names shown. */
    protected List<String> names() {
        RecyclerView rv = current().requireView().findViewById(R.id.rvItem);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvUid)).getText().toString());
        }
        return names;
    }

    protected View row(String name) {
        RecyclerView rv = current().requireView().findViewById(R.id.rvItem);
        return rv.getChildAt(names().indexOf(name));
    }

    /** A view of the dialog shown last. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (T) dialog.findViewById(id);
    }
}

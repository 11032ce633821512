package com.dralezo.membershipplus;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for the expired-members screen: the stub server with a log of the requests it got, and the list's rows. */
public abstract class ExpiredListTestBase extends AppTest {
    protected final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Override
    protected void heard(String request) {
        requests.add(request);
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

    /** The end of a pull: the widget spins and calls its listener. Returns the widget. */
    protected SwipeRefreshLayout refresh() throws Exception {
        SwipeRefreshLayout swipe = current().requireView().findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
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

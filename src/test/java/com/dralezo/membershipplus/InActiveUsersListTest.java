package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralezo.membershipplus.Fragments.RegistrationPage;
import com.dralezo.membershipplus.NetworkCall.NetworkController;
import com.dralezo.membershipplus.NetworkCall.RetrofitClientInstance;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.annotation.Config;

// A small screen: three rows show, so only a scroll reaches near the end of the first page.
@Config(qualifiers = "h240dp")
public class InActiveUsersListTest extends AppTest {
    private View root;
    private RecyclerView list;

    private void show() throws Exception {
        root = current().requireView();
        list = root.findViewById(R.id.rvItem);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    private String text(int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvUid)).getText().toString();
    }

    /** Pulls the list down as a finger does; the host draws no frames, so the spinner's animation is ended here. */
    private void pull() throws Exception {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(swipe.indexOfChild(list) == 0 ? 1 : 0));
    }

    // Job 2: from Home's badge the first page shows, a scroll near its end adds the next, a row opens its registration.
    @Test
    public void pagesAndOpensRegistration() throws Exception {
        launch();
        current().requireView().findViewById(R.id.ibv_icon1).performClick();
        idle();
        show();
        assertEquals("101", text(0));
        assertEquals(View.GONE, root.findViewById(R.id.noDataText).getVisibility());
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 10000);
        assertEquals("112", text(11));

        row(list, 11).performClick();
        idle();
        assertTrue(current() instanceof RegistrationPage);
        assertEquals("112", ((TextView) current().requireView().findViewById(R.id.etMemberID)).getText().toString());
    }

    // Job 2: an empty later page keeps the rows and stops paging; a pull reloads page 1, whose emptiness shows no-data.
    @Test
    public void emptyPageStopsPagingAndEmptyReloadShowsNoData() throws Exception {
        open(R.id.unregUsers, null);
        show();
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 10000);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.noDataText).getVisibility());

        NetworkController api = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        for (int id = 1; id <= 12; id++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("name", "Member " + id);
            api.registerUser("Bearer ", user).execute();
        }
        // A scroll that asked for a page past the empty one would hold the list as loading and block the pull.
        list.scrollBy(0, -10);
        list.scrollBy(0, -10000);
        pull();
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> root.findViewById(R.id.noDataText).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.noDataImg).getVisibility());
    }

    // Job 2: a load that fails (no connection, an error reply) stops the spinners and is asked for again by a pull or,
    // for a later page, by the next scroll; a pull empties the rows at once, so a scroll before its reply binds none.
    @Test
    public void failedLoadsAreAskedAgainAndPullEmptiesAtOnce() throws Exception {
        server.stop();
        open(R.id.unregUsers, null);
        root = current().requireView();
        list = root.findViewById(R.id.rvItem);
        waitFor(() -> root.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        startServer();
        failWith = 500;
        pull();
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> !swipe.isRefreshing());
        failWith = 0;
        pull();
        show();
        failWith = 500;
        list.scrollBy(0, 10000);
        settle();
        failWith = 0;
        list.scrollBy(0, -10);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        settle();
        list.scrollBy(0, -10000);
        pull();
        list.scrollBy(0, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    // Job 2: one request at a time: a pull while the next page is loading does nothing.
    @Test
    public void pullWhileLoadingDoesNothing() throws Exception {
        open(R.id.unregUsers, null);
        show();
        list.scrollBy(0, 10000);
        list.scrollBy(0, -10000);
        pull();
        assertEquals(10, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("101", text(0));
    }
}

package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralezo.membershipplus.NetworkCall.NetworkController;
import com.dralezo.membershipplus.NetworkCall.RetrofitClientInstance;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class ExpiredUsersListTest extends ExpiredListTestBase {

    // Job 5: Home's "Check users" opens the expired members; the rows near the end fetch page 2 with the 11th.
    @Test
    public void listsExpiredMembersFromHome() throws Exception {
        launch();
        activity.findViewById(R.id.button).performClick();
        idle();
        assertEquals(R.id.usersList, nav().getCurrentDestination().getId());
        later(1000);
        waitFor(() -> names().size() == 11);
        assertEquals(Arrays.asList("Asha Rao", "Ben Cole", "Chen Li", "Dana Ruiz", "Eli Ward", "Fay Moss", "Gus Hale",
                "Hana Kim", "Ivan Petrov", "Jo Lane", "Kai Dunn"), names());
    }

    // Job 5: the search action lists matches of any expiry (mode 2A) and pages on as a search, no match shows
    // "No data found", a pull after it reloads the expired list, clearing reloads.
    @Test
    public void searchesAndClearsBackToExpired() throws Exception {
        openList();
        TextView box = current().requireView().findViewById(R.id.searchGroupEdttxt);
        View noData = current().requireView().findViewById(R.id.noDataText);
        box.setText("nobody");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, names().size());
        box.setText("max");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names().equals(Collections.singletonList("Max Reed")));
        settle();
        assertEquals(Collections.singletonList("Max Reed"), names());
        assertEquals(View.GONE, noData.getVisibility());
        SwipeRefreshLayout swipe = refresh();
        waitFor(() -> names().size() == 11 && !swipe.isRefreshing());
        box.setText("");
        waitFor(() -> names().size() == 11);
        assertFalse(names().contains("Max Reed"));
    }

    // Job 5: paging stops after the empty page 3; pull-to-refresh rebuilds the list from page 1.
    @Test
    public void pagesUntilEmptyAndRefreshes() throws Exception {
        openList();
        names();
        settle();
        assertEquals(3, requests("mode=2E").size());
        JsonObject asha = new JsonObject();
        asha.addProperty("id", 13);
        RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class).deleteUser("Bearer x", asha).execute();
        SwipeRefreshLayout swipe = refresh();
        waitFor(() -> names().size() == 10 && !swipe.isRefreshing());
        assertFalse(names().contains("Asha Rao"));
    }

    // Job 5: a load that fails (no connection, then an error reply) stops the spinners, and a pull loads again.
    @Test
    public void failedLoadsLetAPullReload() throws Exception {
        server.stop();
        open(R.id.usersList, null);
        later(1000);
        settle();
        assertEquals(View.INVISIBLE, current().requireView().findViewById(R.id.progressBar).getVisibility());
        startServer();
        failWith = 500;
        SwipeRefreshLayout swipe = refresh();
        settle();
        assertFalse(swipe.isRefreshing());
        failWith = 0;
        refresh();
        waitFor(() -> names().size() == 11);
    }

    // Job 5: the next page comes in below the rows scrolled to, and a search empties the rows at once, so a scroll
    // before its reply binds none that is gone.
    @Test
    @Config(qualifiers = "h240dp")
    public void pagingKeepsTheScrollAndSearchEmptiesAtOnce() throws Exception {
        open(R.id.usersList, null);
        later(1000);
        RecyclerView rv = current().requireView().findViewById(R.id.rvItem);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 10000);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("Jo Lane", ((TextView) row(rv, 9).findViewById(R.id.tvUid)).getText().toString());
        TextView box = current().requireView().findViewById(R.id.searchGroupEdttxt);
        box.setText("max");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rv.scrollBy(0, -300);
        waitFor(() -> names().equals(Collections.singletonList("Max Reed")));
    }

    // Job 7: delete asks first; No sends nothing, Yes deletes the member, drops the row and shows "User removed".
    @Test
    public void deletesOnlyAfterYes() throws Exception {
        openList();
        row("Ben Cole").findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(names().contains("Ben Cole"));
        assertNotNull(server.user(14));
        row("Ben Cole").findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !names().contains("Ben Cole"));
        assertNull(server.user(14));
        assertEquals(1, requests("DELETE").size());
        idle();
        TextView snack = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("User removed", snack.getText().toString());
    }
}

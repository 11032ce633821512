/*
 * Tests the device-logs screen opened through the nav host with a devId argument, against the stub
 * server's seeded data. It checks a first page of 10 rows, and a second page of 2 loaded by
 * scrolling to the end. It also checks row texts, times and per-day headers, recovery from failed
 * loads, and the empty state. Expected rows are derived from LOGS, so the seeded order and that
 * array must agree.
 */
package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DeviceLogsTest extends AppTest {
    // SN1001's seeded logs as the server pages them, newest first: time, type, user.
    private static final String[] LOGS = {
            "1717416900 1 Asha Rao", "1717412400 1 Eli Ward", "1717407000 0 Eli Ward", "1717401600 0 Asha Rao",
            "1717330500 1 Dana Ruiz", "1717326000 1 Chen Li", "1717320600 0 Dana Ruiz", "1717315200 0 Chen Li",
            "1717244100 1 Ben Cole", "1717239600 1 Asha Rao", "1717234200 0 Ben Cole", "1717228800 0 Asha Rao"};

    /**
     * The serial goes under the devId key, which is the argument name the logs screen reads.
     */
    private Fragment openLogs(String devId) {
        Bundle args = new Bundle();
        args.putString("devId", devId);
        return open(R.id.deviceLogs, args);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // Job 8: a device's logs opened through the nav host: rows, times, day headers, page 2 on scroll, up arrow back.
    @Test
    public void showsDeviceLogsPagedAndGoesBack() throws Exception {
        launch();
        View root = openLogs("SN1001").getView();
        RecyclerView rv = root.findViewById(R.id.rvItem);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Sleeping and then idling lets the rest of the first page's reply be delivered, so the
        // count is not read in the middle of an update.
        Thread.sleep(300);
        idle();
        // 10 rows means only the first page has loaded; scrolling to its last row, position 9,
        // makes the screen request the remaining 2.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.noDataText).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.progressBar).getVisibility());

        rv.scrollToPosition(9);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // These formatters use the host's default time zone, so the expected day and time follow
        // the machine running the test.
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat time = new SimpleDateFormat("hh:mm aa");
        String prevDay = null;
        int headers = 0;
        for (int i = 0; i < LOGS.length; i++) {
            String[] log = LOGS[i].split(" ", 3);
            // Seeds are epoch seconds, so 1717416900 becomes 1717416900000 ms.
            Date date = new Date(Long.parseLong(log[0]) * 1000);
            // Each row is scrolled into place and the clock advanced, because only bound rows have
            // view holders.
            rv.scrollToPosition(i);
            later(100);
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            boolean in = log[1].equals("0");
            assertEquals(in ? "Check-In" : "Check-Out", text(row, R.id.tvTitle));
            assertEquals(log[2] + (in ? " has checked in" : " has checked out"), text(row, R.id.tvbody));
            assertEquals(time.format(date), text(row, R.id.tvDate));
            // A header shows only when a row's day differs from the row above; the first row
            // always gets one, since prevDay starts null.
            boolean newDay = !day.format(date).equals(prevDay);
            assertEquals(newDay ? View.VISIBLE : View.GONE, row.findViewById(R.id.section).getVisibility());
            if (newDay) {
                assertEquals(day.format(date), text(row, R.id.section));
                headers++;
            }
            prevDay = day.format(date);
        }
        // More than one header but fewer than the rows proves that both branches ran: the logs
        // span several days with several logs on each.
        assertTrue(headers > 1 && headers < LOGS.length);

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        // The up arrow is the toolbar's ImageButton child; clicking it pops back to home, where
        // the launch started.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertEquals(R.id.home, nav().getCurrentDestination().getId());
    }

    // Job 8: a load that fails (no connection, an error reply) stops the spinner, and the next scroll asks for the page again.
    @Test
    public void failedLoadsAreAskedAgain() throws Exception {
        launch();
        // With the server stopped, the first open fails to connect, and the spinner must still
        // hide.
        server.stop();
        View failed = openLogs("SN1001").getView();
        waitFor(() -> failed.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        // The server is restarted and the screen reopened, so a fresh first page of 10 loads.
        startServer();
        nav().popBackStack();
        RecyclerView rv = openLogs("SN1001").getView().findViewById(R.id.rvItem);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Every call now gets a 500, so the page-2 request made by scrolling to the last row fails
        // with an error reply.
        failWith = 500;
        rv.scrollToPosition(9);
        later(100);
        // settle waits until no HTTP call is left before the failure mode changes.
        settle();
        failWith = 0;
        server.stop();
        // A small scroll up and back down fires the end-of-list check again; the scroll up runs
        // with the server stopped.
        rv.scrollBy(0, -10);
        settle();
        startServer();
        // With the server back, the next downward scroll must ask for page 2 again and bring the
        // count to 12.
        rv.scrollBy(0, 10);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
    }

    // Job 8: a device without logs shows the no-data views and no rows.
    @Test
    public void emptyDeviceShowsNoData() throws Exception {
        launch();
        // SN1002 has no seeded logs, so the no-data text and image show instead of rows.
        View root = openLogs("SN1002").getView();
        waitFor(() -> root.findViewById(R.id.noDataText).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.noDataImg).getVisibility());
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.rvItem)).getAdapter().getItemCount());
    }
}

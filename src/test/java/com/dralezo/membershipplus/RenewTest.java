/*
 * Tests renewing members from the expired list. renew opens a row's dialog and picks where the
 * period starts. The dialog then offers the previous plan, or a plan chosen through pick. send
 * clicks the last button and waits until the list drops the member, then reads the server's copy
 * of that member. Each test calls openList first so the rows exist before renew looks them up.
 */
package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RenewTest extends ExpiredListTestBase {

    /**
     * Uses the default time zone, like the expiry the app works out from today; the Custom date
     * further down is formatted in UTC instead, because the date picker's selection is midnight
     * UTC.
     */
    private static String format(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    /**
     * from is the start button clicked in the dialog: R.id.btnSameDay counts from today and
     * R.id.materialCardView4 from the stored expiry, as the tests' expected dates show.
     */
    private void renew(String name, int from) {
        row(name).findViewById(R.id.renew).performClick();
        inDialog(from).performClick();
    }

    private void pick(int plan) {
        AutoCompleteTextView field = inDialog(R.id.etPlan);
        // Calls the dropdown's item-click listener directly, with position and id both set to the
        // plan index, then idles so the work the click posted runs; index 4 is Custom and opens
        // the date picker.
        field.getOnItemClickListener().onItemClick(null, field, plan, plan);
        idle();
    }

    /** Sends the renewal by this button of a dialog and checks the dialog closed, the row left and the server's member. */
    private void send(View button, int id, String name, String expiry, int planType) throws InterruptedException {
        assertTrue(button.isShown());
        button.performClick();
        // The row leaving the list marks the server's reply as handled, so the reads below see the
        // updated member.
        waitFor(() -> !names().contains(name));
        assertFalse(button.isShown());
        JsonObject user = server.user(id);
        assertEquals(expiry, user.get("expiry").getAsString());
        assertEquals(planType, user.get("planType").getAsInt());
    }

    // Job 6: a quarterly member's previous plan renewed from today: PATCH renewal:true, 3 months on, the row leaves.
    @Test
    public void renewsPreviousPlanFromToday() throws Exception {
        openList();
        renew("Ben Cole", R.id.btnSameDay);
        assertEquals("Renew previous plan [Quarterly]", ((TextView) inDialog(R.id.prevPlanText)).getText().toString());
        // Ben Cole is member 14 on plan type 1, so counting from today gives today plus three
        // months.
        send(inDialog(R.id.prevPlan), 14, "Ben Cole", format(DateUtils.addMonths(new Date(), 3)), 1);
        // The renewal flag is checked on the recorded PATCH body, not on the server's member.
        assertTrue(requests("PATCH").get(0).contains("\"renewal\":true"));
    }

    // Job 6: plan types 0..3 are named; from the expiry date the previous plan counts from the stored expiry.
    @Test
    public void renewsPreviousPlanFromStoredExpiry() throws Exception {
        openList();
        String[][] plans = {{"Asha Rao", "Monthly"}, {"Chen Li", "Half Yearly"}, {"Dana Ruiz", "Annually"}, {"Ben Cole", "Quarterly"}};
        for (String[] plan : plans) {
            renew(plan[0], R.id.materialCardView4);
            assertEquals("Renew previous plan [" + plan[1] + "]", ((TextView) inDialog(R.id.prevPlanText)).getText().toString());
            // Every dialog but Ben Cole's is cancelled, so his, opened last, stays up for the send
            // below.
            if (!plan[0].equals("Ben Cole")) {
                ShadowDialog.getLatestDialog().cancel();
            }
        }
        // Counting from the stored expiry makes the expected value a fixed date rather than one
        // built from today.
        send(inDialog(R.id.prevPlan), 14, "Ben Cole", "14-05-2024", 1);
    }

    // Job 6: a new plan needs a pick: Next alone toasts "No plan chosen" and sends nothing; the picked plan counts from today.
    @Test
    public void newPlanNeedsAPick() throws Exception {
        openList();
        renew("Asha Rao", R.id.btnSameDay);
        inDialog(R.id.newPlan).performClick();
        // Next with nothing chosen only toasts; the single PATCH counted at the end shows it sent
        // nothing.
        inDialog(R.id.nextBtn).performClick();
        assertEquals("No plan chosen", ShadowToast.getTextOfLatestToast());
        pick(1);
        send(inDialog(R.id.nextBtn), 13, "Asha Rao", format(DateUtils.addMonths(new Date(), 3)), 1);
        assertEquals(1, requests("PATCH").size());
    }

    // Job 6: plan types -1 and 4 go straight to the plan picker; Custom takes the date confirmed in the date picker.
    @Test
    public void noPreviousPlanGoesToThePicker() throws Exception {
        openList();
        renew("Jo Lane", R.id.materialCardView4);
        // A null previous-plan view shows the dialog went straight to the plan picker.
        assertNull(inDialog(R.id.prevPlan));
        pick(0);
        send(inDialog(R.id.nextBtn), 22, "Jo Lane", "15-12-2025", 0);

        renew("Eli Ward", R.id.btnSameDay);
        assertNull(inDialog(R.id.prevPlan));
        View next = inDialog(R.id.nextBtn);
        pick(4);
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) activity.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER");
        View view = picker.requireView();
        // Gives the picker's view real sizes so its month grid is laid out before a day is clicked
        // in it.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 320, view.getMeasuredHeight());
        GridView month = view.findViewById(com.google.android.material.R.id.month_grid);
        int day = 0;
        // Cells before the first day of the month hold null items, so the loop stops at the first
        // real day.
        while (month.getAdapter().getItem(day) == null) {
            day++;
        }
        next.performClick();
        assertEquals("No plan chosen", ShadowToast.getTextOfLatestToast());
        month.performItemClick(month, day, day);
        View confirm = view.findViewById(com.google.android.material.R.id.confirm_button);
        // The confirm button is enabled only once a day is selected.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        idle();
        // The selection is milliseconds at UTC midnight, so formatting it in UTC gives the chosen
        // day whatever the local zone.
        SimpleDateFormat utc = new SimpleDateFormat("dd-MM-yyyy");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        send(next, 17, "Eli Ward", utc.format(new Date((Long) picker.getSelection())), 4);
    }
}

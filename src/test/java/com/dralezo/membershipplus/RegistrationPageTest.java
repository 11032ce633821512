/*
 * Exercises the member form in add and patch modes. Tests build the form from a member held by the
 * test server, fill the fields, pick a plan or a day, press register, and then read the saved JSON
 * back from that server. Expected dates come from two formatters: date for plans counted from now,
 * in the default zone, and pickFifteenth's UTC form for picked days. The suite runs west of UTC so
 * the two differ for a picked midnight. Errors are read from the TextInputLayout wrappers, not
 * from the fields.
 */
package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dralezo.membershipplus.Fragments.Home;
import com.dralezo.membershipplus.Fragments.InActiveUsersList;
import com.dralezo.membershipplus.Fragments.RegistrationPage;
import com.dralezo.membershipplus.Models.RegisteredUser;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RegistrationPageTest extends AppTest {
    /**
     * Default zone saved here and put back in restoreZone, so other test classes keep it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** West of UTC the picker's day, midnight UTC, is still the evening before. */
    @Before
    public void westOfUtc() {
        // Example: the 15th at 00:00 UTC is still the 14th, at 19:00 or 20:00, in New York, so
        // formatting a picked day in the local zone would show up one day early.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void openFor(int id, boolean patch) {
        Bundle args = new Bundle();
        // Builds the form's User argument from the server's copy of that member; patch chooses
        // edit mode.
        args.putSerializable("User", new Gson().fromJson(server.user(id), RegisteredUser.class));
        args.putBoolean("patch", patch);
        open(R.id.registrationPage, args);
    }

    private View view(int id) {
        return current().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence error = ((TextInputLayout) view(id)).getError();
        // null means no error, which lets the tests check that an error was cleared.
        return error == null ? null : error.toString();
    }

    private void fill(String name, String email, String phone) {
        ((TextView) view(R.id.etFullName)).setText(name);
        ((TextView) view(R.id.etEmail)).setText(email);
        ((TextView) view(R.id.etPhone)).setText(phone);
    }

    private void pickPlan(int position) {
        AutoCompleteTextView plan = (AutoCompleteTextView) view(R.id.etPlan);
        // Calls the plan field's click listener directly instead of opening its dropdown.
        // Positions 0 to 3 are the month plans and 4 is Custom, as plansSetValidTill uses them.
        plan.getOnItemClickListener().onItemClick(null, plan, position, position);
    }

    /** Taps the 15th in the shown month of the Material date picker and confirms; returns that day as dd-MM-yyyy. */
    private String pickFifteenth() {
        // Idles first so the picker dialog is shown and can be found by its tag.
        idle();
        DialogFragment picker =
                (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER");
        View root = picker.getDialog().getWindow().getDecorView();
        GridView grid = root.findViewById(R.id.month_grid);
        int i = 0;
        while (!((TextView) grid.getChildAt(i)).getText().toString().equals("15")) {
            i++;
        }
        // i counts from the first visible grid child, so the adapter position adds
        // getFirstVisiblePosition.
        int position = grid.getFirstVisiblePosition() + i;
        grid.performItemClick(grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
        root.findViewById(R.id.confirm_button).performClick();
        idle();
        SimpleDateFormat utc = new SimpleDateFormat("dd-MM-yyyy");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The grid item is that day's millis at midnight UTC, so formatting in UTC gives the day
        // that was tapped.
        return utc.format(new Date((Long) grid.getAdapter().getItem(position)));
    }

    private static String date(Date day) {
        // Formats in the default zone, which is New York during these tests; used only for dates
        // counted from now.
        return new SimpleDateFormat("dd-MM-yyyy").format(day);
    }

    // Job 3: a tapped unregistered row opens the form with its member id fixed; a plan and valid fields register it.
    @Test
    public void registersMemberFromUnregisteredRow() throws Exception {
        launch();
        view(R.id.ibv_icon1).performClick();
        idle();
        RecyclerView list = (RecyclerView) view(R.id.rvItem);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0); // rows laid out near the end of page 1 ask for page 2: let it land before the tap
        settle();
        row(list, 0).performClick();
        idle();
        assertEquals("101", text(R.id.etMemberID));
        // The member id comes from the row and cannot be edited.
        assertFalse(view(R.id.etMemberID).isFocusable());

        fill("Ann Lee", "ann@example.com", "9000000001");
        pickPlan(1);
        // Plan 1 is Quarterly, so the expected date is today plus three months.
        String till = date(DateUtils.addMonths(new Date(), 3));
        assertEquals("User valid till " + till, text(R.id.validTill));
        view(R.id.btnRegister).performClick();
        waitFor(() -> current() instanceof InActiveUsersList);
        // The member shown as 101 is saved on the server under id 1.
        JsonObject saved = server.user(1);
        assertEquals("Ann Lee", saved.get("name").getAsString());
        assertEquals("ann@example.com", saved.get("email").getAsString());
        assertEquals("9000000001", saved.get("phno").getAsString());
        assertTrue(saved.get("hasExpiry").getAsBoolean());
        assertEquals(till, saved.get("expiry").getAsString());
        assertEquals(1, saved.get("planType").getAsInt());
        RecyclerView reloaded = (RecyclerView) view(R.id.rvItem);
        waitFor(() -> reloaded.getAdapter().getItemCount() > 0);
        // 101 is now registered, so the reloaded first page starts at 102.
        assertEquals("102", ((TextView) row(reloaded, 0).findViewById(R.id.tvUid)).getText().toString());
    }

    // Job 3: empty name, bad email, empty phone, a checked box without plan: each shows its error; nothing is sent.
    @Test
    public void invalidFieldsShowErrorsAndSendNothing() throws Exception {
        openFor(2, false);
        // Pressed with every field empty and the validity box checked, all four errors show at
        // once.
        view(R.id.btnRegister).performClick();
        assertEquals("Empty name", error(R.id.tilFullName));
        assertEquals("Invalid email", error(R.id.tilEmail));
        assertEquals("Empty phone number", error(R.id.tilPhone));
        assertEquals("No plan chosen", error(R.id.tilPlan));

        // An email of bo@example is still refused, while the filled name and phone clear their
        // errors.
        fill("Bo Park", "bo@example", "9000000002");
        view(R.id.btnRegister).performClick();
        assertNull(error(R.id.tilFullName));
        assertNull(error(R.id.tilPhone));
        assertEquals("Invalid email", error(R.id.tilEmail));

        ((TextView) view(R.id.etEmail)).setText("bo@example.com");
        view(R.id.btnRegister).performClick();
        assertNull(error(R.id.tilEmail));
        assertEquals("No plan chosen", error(R.id.tilPlan));
        settle();
        // The server's copy has no name field, which shows that no request was sent.
        assertFalse(server.user(2).has("name"));
        assertTrue(current() instanceof RegistrationPage);
    }

    // Job 3: a plan sets "User valid till": Monthly +1, Quarterly +3, Half Yearly +6, Annually +12 months, Custom.
    @Test
    public void plansSetValidTill() throws Exception {
        openFor(3, false);
        int[] months = {1, 3, 6, 12};
        for (int i = 0; i < months.length; i++) {
            // Each month plan's text must equal today plus its months, as date formats it.
            pickPlan(i);
            assertEquals("User valid till " + date(DateUtils.addMonths(new Date(), months[i])), text(R.id.validTill));
        }
        pickPlan(4);
        // Custom (4) opens the date picker; the picked day becomes the valid-till text and the
        // saved expiry.
        String day = pickFifteenth();
        assertEquals("User valid till " + day, text(R.id.validTill));
        fill("Cy Diaz", "cy@example.com", "9000000003");
        view(R.id.btnRegister).performClick();
        waitFor(() -> !(current() instanceof RegistrationPage));
        assertEquals(day, server.user(3).get("expiry").getAsString());
        // planType is the plan's position, 4 for Custom.
        assertEquals(4, server.user(3).get("planType").getAsInt());
    }

    // Job 3: with the box unchecked the plan is off and the member is sent without expiry: planType -1, 01-01-2050.
    @Test
    public void uncheckedSendsNoPlan() throws Exception {
        openFor(4, false);
        fill("Di Ek", "di@example.com", "9000000004");
        pickPlan(0);
        // Unchecking after picking a plan hides valid till and disables the plan field, so the
        // earlier pick is not sent.
        view(R.id.userValidity).performClick();
        assertEquals(View.INVISIBLE, view(R.id.validTill).getVisibility());
        assertFalse(view(R.id.tilPlan).isEnabled());
        view(R.id.btnRegister).performClick();
        waitFor(() -> !(current() instanceof RegistrationPage));
        JsonObject saved = server.user(4);
        assertFalse(saved.get("hasExpiry").getAsBoolean());
        assertEquals(-1, saved.get("planType").getAsInt());
        // Without expiry, the saved member carries planType -1 and the fixed day 01-01-2050.
        assertEquals("01-01-2050", saved.get("expiry").getAsString());
    }

    // Job 4: a registered member opened with patch: fields filled, plan hidden, expiry from the picker, saved by PATCH.
    @Test
    public void editsRegisteredMember() throws Exception {
        openFor(21, true);
        assertEquals("209", text(R.id.etMemberID));
        assertEquals("Ivan Petrov", text(R.id.etFullName));
        assertEquals("ivan@example.com", text(R.id.etEmail));
        assertEquals("9000000021", text(R.id.etPhone));
        assertEquals("03-10-2025", text(R.id.etExpiryDate));
        // In patch mode the plan field is gone, and the expiry field shows the stored day instead.
        assertEquals(View.GONE, view(R.id.tilPlan).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tilExpiryDate).getVisibility());

        ((TextView) view(R.id.etFullName)).setText("Ivan Popov");
        // Tapping the expiry field opens the same picker that pickFifteenth drives.
        view(R.id.etExpiryDate).performClick();
        String day = pickFifteenth();
        assertEquals(day, text(R.id.etExpiryDate));
        view(R.id.btnRegister).performClick();
        waitFor(() -> current() instanceof Home);
        JsonObject saved = server.user(21);
        assertEquals("Ivan Popov", saved.get("name").getAsString());
        assertEquals(day, saved.get("expiry").getAsString());
        assertTrue(saved.get("hasExpiry").getAsBoolean());
        // planType stays at the stored 3, since only the name and expiry were changed.
        assertEquals(3, saved.get("planType").getAsInt());
    }

    // Job 4: a member with no expiry flag, unchecked and checked again, is offered a plan like one without expiry.
    @Test
    public void recheckWithoutExpiryFlagOffersAPlan() {
        JsonObject member = server.user(24);
        // Drops hasExpiry from the server's copy, so the form gets a member with no expiry flag.
        member.remove("hasExpiry");
        Bundle args = new Bundle();
        args.putSerializable("User", new Gson().fromJson(member, RegisteredUser.class));
        args.putBoolean("patch", true);
        open(R.id.registrationPage, args);
        view(R.id.userValidity).performClick();
        // Unchecked and then checked again, the plan field and valid till come back as they do for
        // a member without expiry.
        view(R.id.userValidity).performClick();
        assertEquals(View.VISIBLE, view(R.id.tilPlan).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.validTill).getVisibility());
    }
}

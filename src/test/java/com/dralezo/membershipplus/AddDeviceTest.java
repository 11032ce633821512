/*
 * Drives the add-device screen end to end under Robolectric. It presses Add Device, plays the
 * camera tutorial and Dexter's permission flow, and feeds a serial back as the QR scanner's
 * result. It then names the device in the sheet and presses Finish against the stub server. The
 * helpers chain in that order, and add() skips the tutorial once a press no longer shows it. Each
 * step idles the main looper so clicks and posted work settle before asserts, and the list helpers
 * advance the clock so rows are bound.
 */
package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.material.card.MaterialCardView;
import com.karumi.dexter.DexterActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddDeviceTest extends AppTest {
    /**
     * Root view of the add-device fragment, set fresh before each test; every helper below looks
     * views up from it.
     */
    private View root;

    @Before
    public void openAddDevice() throws Exception {
        // Launches the app if needed and navigates to the destination with no arguments.
        root = open(R.id.addDevice, null).getView();
    }

    /** Presses Add Device; returns the sheet shown last, if still showing (the tutorial). */
    private Dialog press() {
        root.findViewById(R.id.cirRegisterButton).performClick();
        // Idling lets the click's posted work, such as showing a sheet, run before the latest
        // dialog is read.
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // An earlier dialog that is already dismissed is ignored, so null means the press went
        // straight to the scanner.
        return latest != null && latest.isShowing() ? latest : null;
    }

    /** Presses the tutorial's button and plays the host granting Dexter's camera request. */
    private void playTutorial(Dialog tutorial) {
        tutorial.findViewById(R.id.button9).performClick();
        // The tutorial's button starts Dexter's permission activity; granting on the host and then
        // building that activity plays the user's answer.
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Granted before DexterActivity is built, so the permission is already held when it runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        idle();
        assertFalse(tutorial.isShowing());
    }

    /** Plays the scanner reading this serial; returns the add sheet it opens. */
    private Dialog scan(String serial) {
        // The scanner must have been started for a result; if nothing was started this is null and
        // the next line throws.
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QrCodeActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The serial travels under this exact extra key, spelling included; the screen reads it
        // from the result to fill the sheet.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", serial));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The sheet closes only for an accepted name, so callers check isShowing afterwards to see the
     * outcome.
     */
    private void name(Dialog sheet, String name) {
        ((EditText) sheet.findViewById(R.id.et_add_dev_name)).setText(name);
        sheet.findViewById(R.id.btn_add_dev_confirm).performClick();
        idle();
    }

    /**
     * On the first add the press shows the tutorial, which is played; on later adds it goes
     * straight to the scan, whose sheet is then named.
     */
    private void add(String serial, String name) {
        Dialog tutorial = press();
        if (tutorial != null) {
            playTutorial(tutorial);
        }
        name(scan(serial), name);
    }

    private RecyclerView list() {
        RecyclerView rv = root.findViewById(R.id.rvDevice);
        // Advancing the clock lets work the list posted after a change run before rows are looked
        // up.
        later(100);
        return rv;
    }

    private View row(int i) {
        // Throws if the position has no bound view holder, for example past the item count.
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    private String rowName(int i) {
        return ((TextView) row(i).findViewById(R.id.tvUid)).getText().toString();
    }

    private int tint(int i) {
        // The card background is white for an accepted row and a different colour for a row the
        // server rejected.
        return ((MaterialCardView) row(i)).getCardBackgroundColor().getDefaultColor();
    }

    private void finish() {
        // Finish sends the list to the stub server; the reply arrives asynchronously, so callers
        // poll with waitFor.
        root.findViewById(R.id.next).performClick();
        idle();
    }

    // Job 9: tutorial sheet, camera permission, scan, name, Finish -> login screen with the serial stored.
    @Test
    public void addsScannedDeviceAndFinishes() throws Exception {
        Dialog tutorial = press();
        assertTrue(tutorial.isShowing());
        // Nothing has been started for a result yet: the first press opens only the tutorial, not
        // the scanner.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        playTutorial(tutorial);
        Dialog sheet = scan("SN1001");
        EditText serial = sheet.findViewById(R.id.et_add_dev_sn);
        assertEquals("SN1001", serial.getText().toString());
        // The scanned serial is shown in the sheet but cannot be edited.
        assertFalse(serial.isFocusable());
        name(sheet, "front door");
        assertFalse(sheet.isShowing());
        // Each word of the typed name is capitalised in the row, so "front door" becomes "Front
        // Door".
        assertEquals("Front Door", rowName(0));

        finish();
        // The login screen appears only after the server replies, so the test polls instead of
        // idling once.
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.login2);
        assertEquals(Collections.singletonList("SN1001"), server.addedSerials());
    }

    // Job 9: with the camera refused once before, the tutorial's button still asks for it, and a grant opens the scanner.
    @Test
    public void asksAgainWhereARationaleApplies() {
        press().findViewById(R.id.button9).performClick();
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        // The rationale flag is set after Dexter was started but before its activity is built, so
        // Dexter meets the case of an earlier refusal and requests the permission itself.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Activity asking = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand because Robolectric answers no permission request on its
        // own.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("SN1001", ((EditText) scan("SN1001").findViewById(R.id.et_add_dev_sn)).getText().toString());
    }

    // Job 9 rules: later presses scan directly; empty name, duplicate serial, capitalised names, rename, delete.
    @Test
    public void editsTheDeviceList() {
        add("SN1001", "front door");
        // A second press opens no tutorial: press returns null because the scanner starts
        // directly.
        assertEquals(null, press());
        Dialog sheet = scan("SN1002");
        // An empty name keeps the sheet open with an error on the name field; the same sheet then
        // accepts a valid name.
        name(sheet, "");
        assertTrue(sheet.isShowing());
        assertEquals("Empty device name", ((EditText) sheet.findViewById(R.id.et_add_dev_name)).getError().toString());
        name(sheet, "side gate");
        assertFalse(sheet.isShowing());

        // Re-adding SN1001 is refused with a toast, and the list keeps its two rows.
        add("SN1001", "back door");
        assertEquals("Duplicate serial ID", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list().getAdapter().getItemCount());

        // Clicking a row opens the sheet prefilled with its name and serial; naming it again
        // renames it in place without moving it.
        row(0).performClick();
        idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("Front Door", ((EditText) rename.findViewById(R.id.et_add_dev_name)).getText().toString());
        assertEquals("SN1001", ((EditText) rename.findViewById(R.id.et_add_dev_sn)).getText().toString());
        name(rename, "main hall");
        assertFalse(rename.isShowing());
        assertEquals("Main Hall", rowName(0));
        assertEquals("Side Gate", rowName(1));

        // Deleting row 0 shifts Side Gate up to position 0.
        row(0).findViewById(R.id.delImage).performClick();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Side Gate", rowName(0));
    }

    // Job 9: Finish with no devices only toasts; Back goes to the time-zone screen.
    @Test
    public void finishNeedsDevicesAndBackGoesToTimeZone() {
        // With an empty list, Finish only toasts and navigation stays on addDevice.
        finish();
        assertEquals("No Devices added", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.addDevice, nav().getCurrentDestination().getId());
        root.findViewById(R.id.back).performClick();
        idle();
        assertEquals(R.id.timeZone, nav().getCurrentDestination().getId());
    }

    // Job 9 rule: a 400 tints only the rejected rows and stores nothing; Finish after deleting them succeeds.
    @Test
    public void rejectedSerialsAreMarkedThenDeleted() throws Exception {
        add("SN1001", "front door");
        add("SN9999", "unknown");
        add("SN1002", "side gate");
        // The stub rejects SN9999, the second of the three devices, so only row 1 is expected to
        // differ from white after the error dialog.
        finish();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid device serials found. Delete them inorder to proceed.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        int white = Color.parseColor("#ffffff");
        assertEquals(white, tint(0));
        assertEquals(Color.parseColor("#f5bfbf"), tint(1));
        assertEquals(white, tint(2));
        assertEquals(Collections.emptyList(), server.addedSerials());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(error.isShowing());

        // Deleting the rejected row moves SN1002 up to position 1, whose card is white, and a
        // second Finish sends the remaining two serials in list order.
        row(1).findViewById(R.id.delImage).performClick();
        assertEquals(white, tint(1));
        finish();
        waitFor(() -> nav().getCurrentDestination().getId() == R.id.login2);
        assertEquals(Arrays.asList("SN1001", "SN1002"), server.addedSerials());
    }
}

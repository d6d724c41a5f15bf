/*
 * Drives CameraChooserActivity under Robolectric against StandIns.startCamera, with StandIns.Jobs
 * installed as a shadow. The Wi-Fi scan holds five results, and with the prefix "TC" only the two
 * camera networks are expected in the list, one row each. Each test starts at the location request
 * the activity makes during setup; the helpers answer it, wait for dialogs by title and press
 * their buttons. The private waitFor also fires due alarms, so scheduled work moves on while a
 * test waits.
 */
package com.zentetor.installerapp.InstallationSteps.CameraChooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.InstallationSteps.Dashboard.DashboardMainActivity;
import com.zentetor.installerapp.NexusAPI.CGIConnectionService;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.StandIns;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

/**
 * StandIns.Jobs replaces platform job handling for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIns.Jobs.class)
public class CameraChooserActivityTest {

    /**
     * Arguments are SSID, BSSID, capabilities, signal level in dBm and frequency in MHz.
     */
    private final ScanResult home = ShadowScanResult.newInstance("HomeNet", "aa:bb:cc:00:00:01", "[WPA2-PSK]", -40, 2412);
    private final ScanResult camera1 = ShadowScanResult.newInstance("TC-0001", "aa:bb:cc:00:00:02", "[WPA2-PSK]", -50, 2437);
    private final ScanResult camera2 = ShadowScanResult.newInstance("TC-0002", "aa:bb:cc:00:00:03", "[WPA2-PSK]", -60, 2462);
    /** A second access point of the first camera's network, and a hidden network. */
    private final ScanResult camera1Again = ShadowScanResult.newInstance("TC-0001", "aa:bb:cc:00:00:04", "[WPA2-PSK]", -70, 2412);
    /**
     * An empty SSID makes this the hidden network.
     */
    private final ScanResult hidden = ShadowScanResult.newInstance("", "aa:bb:cc:00:00:05", "[WPA2-PSK]", -40, 2412);

    private ActivityController<CameraChooserActivity> controller;
    private CameraChooserActivity activity;
    private WifiManager wifiManager;

    @Before
    public void setUp() throws Exception {
        StandIns.startCamera();
        // Stored without the per-camera suffix, so the filter applies whichever camera is joined;
        // HomeNet and the hidden network do not start with it.
        AppPreferences.getInstance().putString("prefixList", "TC", false);
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The results are listed out of order so the list cannot match just by keeping scan order.
        shadowOf(wifiManager).setScanResults(Arrays.asList(home, camera1, hidden, camera2, camera1Again));
        // setup runs create, start and resume, so the location request has already been made when
        // each test starts.
        controller = Robolectric.buildActivity(CameraChooserActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Lifecycle steps run in the framework's order before StandIns is stopped.
        controller.pause().stop().destroy();
        StandIns.stop();
        // A ping still in flight would leave its static flag set for the next test.
        StandIns.waitFor(() -> !CGIConnectionService.pingInProgress, 5000);
    }

    /** The user answers the activity's own location request; Android passes the answer back. */
    private void answerLocation(int result) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same answer, for example all granted.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Drops the permission screen from the started activities.
        shadowOf(activity).clearNextStartedActivities();
    }

    private static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is another type or has closed, so waits keep polling until a
        // matching dialog shows.
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    /** Runs the app, with its alarms, until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) {
        // Each poll first fires due alarms, with a 15000 ms limit.
        return StandIns.waitFor(() -> {
            StandIns.fireDueAlarms();
            return condition.getAsBoolean();
        }, 15000);
    }

    private boolean waitForDialog(int titleRes) {
        String title = activity.getString(titleRes);
        // contentEquals compares the title string with the CharSequence the title view holds.
        return waitFor(() -> dialog() != null && title.contentEquals(dialog().getTitleView().getText()));
    }

    private static void type(MaterialDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
    }

    /** Location allowed and terms accepted; waits until the scan shows both camera networks. */
    private void showCameraList() {
        answerLocation(PackageManager.PERMISSION_GRANTED);
        assertTrue(waitForDialog(R.string.terms_of_use_dialog_title));
        press(dialog(), DialogAction.POSITIVE);
        // Two rows mean TC-0001 and TC-0002: the second TC-0001 access point adds no row, and
        // HomeNet and the hidden network are left out.
        assertTrue(StandIns.waitFor(() -> activity.mWifiNetworkListRecyclerView.getVisibility() == View.VISIBLE
                && activity.mWifiNetworkListRecyclerView.getChildCount() == 2, 10000));
    }

    private void tap(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // needs the list to be showing.
        activity.mWifiNetworkListRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void joinsTheTappedCameraNetworkAndStartsTheSession() {
        showCameraList();
        // Accepted once: a later scan start does not ask again.
        Dialog terms = ShadowDialog.getLatestDialog();
        answerLocation(PackageManager.PERMISSION_GRANTED);
        assertSame(terms, ShadowDialog.getLatestDialog());
        assertTrue(AppPreferences.getInstance().getBoolean("acceptTermOfUse", false, false));
        TextView second = activity.mWifiNetworkListRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textViewName);
        // Row 1 holds TC-0002 and row 0 holds TC-0001.
        assertEquals("TC-0002", second.getText().toString());

        tap(1);

        // The camera still has its factory credentials: the session's WhoAmI succeeded on the
        // joined network, so the chooser asks for a new password.
        assertTrue(waitForDialog(R.string.dialog_massage_change_default_credentials_title));
        // getSSID returns the name in double quotes, which are removed before comparing.
        assertEquals("TC-0002", wifiManager.getConnectionInfo().getSSID().replace("\"", ""));
        assertEquals(camera2.BSSID, AppPreferences.getInstance().getString("addressOfAccessPointBSSID", "", false));
        assertTrue(CGIConnectionService.getSessionId() >= 1001);
    }

    @Test
    public void aTapOnTheListGoesToItsOwnChooserAfterASecondOneWasOpened() {
        showCameraList();
        // A second chooser is opened and destroyed; the tap on the first chooser's list must still
        // show progress on that first chooser.
        ActivityController<CameraChooserActivity> second = Robolectric.buildActivity(CameraChooserActivity.class).setup();
        second.pause().stop().destroy();

        tap(0);
        assertTrue(activity.isProgressShowing());
    }

    @Test
    public void deniedLocationExplainsAndAsksAgain() {
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        answerLocation(PackageManager.PERMISSION_DENIED);

        assertTrue(waitForDialog(R.string.choose_camera_permission_not_allowed_title));
        press(dialog(), DialogAction.POSITIVE);
        // A different request object shows the location permission was asked for again.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        // Without location no network is listed.
        assertEquals(0, activity.mWifiNetworkListRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void failedJoinShowsTheRetryDialog() {
        showCameraList();
        // The next network add fails, so the join to TC-0001 fails.
        shadowOf(wifiManager).setAddNetworkFailure();

        tap(0);

        assertTrue(waitForDialog(R.string.choose_camera_alert_dialog_connection_failed_title));
        MaterialDialog retry = dialog();
        assertTrue(retry.getContentView().getText().toString().contains("TC-0001"));
        assertFalse(activity.isProgressShowing());
        press(retry, DialogAction.POSITIVE);
        // After retry a different dialog appears within 10000 ms, and no BSSID has been stored
        // because no join succeeded.
        assertTrue(StandIns.waitFor(() -> dialog() != null && dialog() != retry, 10000));
        assertEquals("", AppPreferences.getInstance().getString("addressOfAccessPointBSSID", "", false));
    }

    @Test
    public void factoryPasswordIsReplacedAndTheNewOneOpensTheDashboard() {
        showCameraList();
        tap(0);
        assertTrue(waitForDialog(R.string.dialog_massage_change_default_credentials_title));

        MaterialDialog change = dialog();
        // The two entries differ only in their last two digits, which is enough to show the
        // mismatch error.
        type(change, R.id.et_change_default_camera_password, "Abc12345");
        type(change, R.id.et_change_default_camera_confirm_password, "Abc12354");
        press(change, DialogAction.POSITIVE);
        TextView error = (TextView) change.findViewById(R.id.tv_change_default_camera_confirm_not_matched);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.dialog_massage_wrong_credentials_confirm_password_not_matched_error), error.getText().toString());
        // The session goes on, and its next report shows the dialog again with the error.
        assertTrue(waitFor(change::isShowing));
        assertEquals(View.VISIBLE, error.getVisibility());
        // The camera still has its factory password because the mismatched entry was never sent.
        assertEquals("admin", StandIns.camera.getPassword());

        type(change, R.id.et_change_default_camera_confirm_password, "Abc12345");
        press(change, DialogAction.POSITIVE);
        assertTrue(waitFor(() -> "Abc12345".equals(StandIns.camera.getPassword())));

        // The camera now refuses the factory credentials: WhoAmI answers 401 and the user signs in.
        assertTrue(waitForDialog(R.string.dialog_massage_wrong_credentials_title));
        MaterialDialog signIn = dialog();
        type(signIn, R.id.et_camera_user_name, "admin");
        type(signIn, R.id.et_camera_password, "Abc12345");
        press(signIn, DialogAction.POSITIVE);
        // The signed-in password becomes the chooser's default password at once.
        assertEquals("Abc12345", CameraCredentials.getDefaultPassword());

        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(DashboardMainActivity.class.getName(), next[0].getComponent().getClassName());
        // The dashboard intent carries the ScanResult of the joined camera, so its BSSID is
        // TC-0001's.
        assertEquals(camera1.BSSID, ((ScanResult) next[0].getParcelableExtra("wifiConnectedDevice")).BSSID);
    }
}

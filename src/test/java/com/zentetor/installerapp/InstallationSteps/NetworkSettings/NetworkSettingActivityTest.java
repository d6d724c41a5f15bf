/*
 * Runs NetworkSettingActivity under Robolectric against the local CameraServer, with the camera's
 * Wi-Fi credentials saved and a session started before each test. A test opens the activity, waits
 * through loaded() for the IP configuration to appear, and can switch to static addressing with
 * enterStatic. It then presses Done and checks what the camera received, the validation dialogs,
 * the unsaved-changes prompt and the camera-not-found view. Saving ends in a CGIRestartService
 * start, which the test runs by hand so the activity can finish.
 */
package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.zentetor.installerapp.NexusAPI.CGIConnectionService;
import com.zentetor.installerapp.NexusAPI.CGIRestartService;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.StandIns;
import com.zentetor.installerapp.connectivity.WifiConnectionManager;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.util.DateTimeUtils;

import java.time.Duration;
import java.time.LocalDateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.camera.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkSettingActivityTest {

    private CameraServer camera;
    private ActivityController<NetworkSettingActivity> controller;
    private NetworkSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        CGIRestartService.restarting = false;
        // Static fields keep their values beyond one test, so both start each test at their idle
        // values.
        NetworkSettingActivity.retryCount = 0;
        // The camera's Wi-Fi as CameraChooserActivity saves it on joining.
        WifiConnectionManager.getInstance().saveCredentials("Camera-AP", "00:11:22:33:44:55", "camera-pass");
        camera = StandIns.startCamera();
        StandIns.startSession();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandIns.stop();
    }

    private boolean loaded() {
        // Loading is done when the IP configuration view is visible and no progress is shown,
        // polled for up to 10 s.
        return StandIns.waitFor(() -> activity.mIPConfigurationView.getVisibility() == View.VISIBLE
                && !activity.isProgressShowing(), 10000);
    }

    private void open() {
        controller = Robolectric.buildActivity(NetworkSettingActivity.class).setup();
        activity = controller.get();
    }

    private MaterialDialog dialog(int titleRes) {
        return StandIns.shownDialog(activity.getString(titleRes));
    }

    /** Switches to static addressing and types the gateway. */
    private void enterStatic(String ipAddress, String gateway) {
        // Unchecking the DHCP switch must show the static address fields before they are filled.
        activity.mSwitchToDHCP.setChecked(false);
        assertEquals(View.VISIBLE, activity.mNetworkSettingsStaticIPView.getVisibility());
        activity.mIPAddress.setText(ipAddress);
        activity.mIPGateway.setText(gateway);
    }

    @Test
    public void loadsTheCameraAndDoneSetsAStaticAddressRebootsAndReturns() throws Exception {
        // The camera clock is an hour behind, so saving must also set its time. It then stays down
        // for 500 ms on reboot.
        camera.setClockOffsetSeconds(-3600);
        camera.setRebootDowntimeMillis(500);
        open();
        assertTrue(loaded());
        assertTrue(activity.mSwitchToDHCP.isChecked());
        assertEquals("192.168.1.50", activity.mDHCPIPAddress.getText().toString());
        assertEquals("192.168.1.1", activity.mDHCPIPDNS.getText().toString());
        // Once loading is done, the camera's time zone matches the phone's.
        assertEquals(camera.getTimezone(), DateTimeUtils.getDeviceTimeZone());

        enterStatic("192.168.1.60", "192.168.1.254");
        assertEquals("255.255.255.0", activity.mIPMask.getText().toString());
        activity.mDoneNetworkSettingsButton.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(StandIns.waitFor(() -> shadow.peekNextStartedService() != null, 10000));
        Intent restart = shadow.getNextStartedService();
        assertEquals(CGIRestartService.class.getName(), restart.getComponent().getClassName());
        JsonObject networkInterface = camera.getNetworkInterface();
        assertEquals(0, networkInterface.get("DHCP").getAsInt());
        assertEquals("192.168.1.60", networkInterface.get("IpAddress").getAsString());
        assertEquals("192.168.1.254", networkInterface.get("Gateway").getAsString());
        assertEquals("192.168.1.1,192.168.1.1", camera.getNetworkSettings().get("DNS").getAsString());
        assertEquals(0, camera.getNetworkSettings().get("DnsDhcp").getAsInt());
        // The clock is corrected to within 60 s, and the camera reboots exactly once.
        assertTrue(Math.abs(Duration.between(LocalDateTime.now(), camera.getDateTime()).getSeconds()) < 60);
        assertEquals(1, camera.getRebootCount());
        // The activity stays open until the restart has run.
        assertFalse(activity.isFinishing());

        // Robolectric only records started services, so the restart is run by hand. The activity
        // then finishes with RESULT_OK.
        Robolectric.buildService(CGIRestartService.class, restart).create().startCommand(0, 1);
        assertTrue(StandIns.waitFor(activity::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // Opened again on the rebooted camera: the settings that the app sends blank kept their values.
        controller.pause().stop().destroy();
        // The reboot ended the session, so a new one is started before reopening.
        StandIns.startSession();
        open();
        assertTrue(loaded());
        assertEquals("192.168.1.60", activity.mIPAddress.getText().toString());
        assertEquals("camera", camera.getNetworkSettings().get("Hostname").getAsString());
    }

    @Test
    public void aGatewayOutsideTheMaskedSubnetShowsItsErrorAndSendsNothing() {
        open();
        assertTrue(loaded());
        enterStatic("192.168.1.60", "10.0.0.1");
        activity.mDoneNetworkSettingsButton.performClick();
        dialog(R.string.network_settings_error_dialog_match_error_title).dismiss();
        // 192.168.1.0/25 ends at .127.
        activity.mIPMask.setText("255.255.255.128");
        activity.mIPGateway.setText("192.168.1.200");
        activity.mDoneNetworkSettingsButton.performClick();
        assertNotNull(dialog(R.string.network_settings_error_dialog_match_error_title));
        // The camera still has DHCP on: nothing was sent after a failed check.
        assertEquals(1, camera.getNetworkInterface().get("DHCP").getAsInt());
        // 192.168.0.0/16 holds 192.168.2.1.
        dialog(R.string.network_settings_error_dialog_match_error_title).dismiss();
        activity.mIPMask.setText("255.255.0.0");
        activity.mIPGateway.setText("192.168.2.1");
        activity.mDoneNetworkSettingsButton.performClick();
        assertTrue(StandIns.waitFor(() -> "192.168.2.1".equals(camera.getNetworkInterface().get("Gateway").getAsString()), 10000));
    }

    @Test
    public void backWithUnsavedChangesAsksFirst() {
        open();
        assertTrue(loaded());
        enterStatic("192.168.1.60", "192.168.1.1");
        // With unsaved static settings, Back asks first instead of finishing. The negative button
        // discards the changes and closes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        dialog(R.string.network_settings_dialog_save_changes_title).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraNotFoundViewRefreshes() throws Exception {
        // A session the camera does not know: it answers without the settings.
        AppPreferences.getInstance().putInt("currentSessionId", 1, true);
        open();
        assertTrue(StandIns.waitFor(() -> activity.mLinearLayoutCameraNotFoundView.getVisibility() == View.VISIBLE, 10000));
        // With a valid session restored, Refresh loads the settings and hides the not-found view.
        StandIns.startSession();
        activity.mRefreshNetworkSettings.performClick();
        assertTrue(loaded());
        assertEquals(View.GONE, activity.mLinearLayoutCameraNotFoundView.getVisibility());
    }
}

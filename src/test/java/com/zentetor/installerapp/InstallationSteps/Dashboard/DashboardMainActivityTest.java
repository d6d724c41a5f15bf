/*
 * Runs DashboardMainActivity under Robolectric against the local CameraServer that StandIns
 * starts, with the camera's Wi-Fi credentials and a session set up before each test. Each test
 * configures the camera first and then calls open(), which starts the activity with the scan
 * result extra and waits until the camera has been read into preferences. The test then clicks a
 * section or the lockdown bar, confirms a dialog found by its title, and checks the started
 * intent, the camera's recorded state or the snackbar. Static flags on CGIRestartService and
 * CGIConnectionService are cleared in setUp, and tearDown ends the activity lifecycle and waits
 * for any running ping.
 */
package com.zentetor.installerapp.InstallationSteps.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.api.model.device.DeviceSummary;
import com.zentetor.installerapp.ForceUpdate.ForceUpdateConfig;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraChooserActivity;
import com.zentetor.installerapp.InstallationSteps.InstallationProcess.InstallationProcessActivity;
import com.zentetor.installerapp.InstallationSteps.NetworkSettings.NetworkSettingActivity;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.OnBoardingActivity;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.SecretKeyStore;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.OnboardedDevicesStore;
import com.zentetor.installerapp.NexusAPI.CGIConnectionService;
import com.zentetor.installerapp.NexusAPI.CGIRestartService;
import com.zentetor.installerapp.NexusAPI.CGIServiceScheduler;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.StandIns;
import com.zentetor.installerapp.connectivity.WifiConnectionManager;
import com.zentetor.installerapp.events.messages.WifiStateEvent;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.camera.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardMainActivityTest {

    /**
     * The camera server each test configures before open() and inspects after the app has talked
     * to it.
     */
    private CameraServer camera;
    private ActivityController<DashboardMainActivity> controller;
    private DashboardMainActivity activity;
    /**
     * The AppPreferences singleton, used both to check what the activity stored and to plant
     * values before a click.
     */
    private final AppPreferences prefs = AppPreferences.getInstance();

    @Before
    public void setUp() throws Exception {
        // These static fields keep their values beyond one test, so clearing them gives each test
        // the same start: no restart in progress and no counted connection failures.
        CGIRestartService.restarting = false;
        CGIConnectionService.failureCount = 0;
        // The camera's Wi-Fi as CameraChooserActivity saves it on joining, then the session id
        // CGIConnectionService keeps from the app's WhoAmI call.
        WifiConnectionManager.getInstance().saveCredentials("Camera-AP", "00:11:22:33:44:55", "camera-pass");
        // Started before the activity opens, so the first read in open() already finds the camera
        // answering.
        camera = StandIns.startCamera();
        StandIns.startSession();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The controller is null when a test failed before open(). Otherwise the lifecycle is
            // wound down in Android's own order: pause, stop, destroy.
            controller.pause().stop().destroy();
        }
        StandIns.stop();
        // Waits up to 5000 ms for a ping still in flight, so it cannot run into the next test's
        // camera.
        StandIns.waitFor(() -> !CGIConnectionService.pingInProgress, 5000);
    }

    /** Opens the dashboard as CameraChooserActivity does and waits until it has read the camera. */
    private void open() {
        // Uses the same SSID and BSSID that setUp saved, with a level of -40 dBm and a frequency
        // of 2412 MHz.
        ScanResult scanResult = ShadowScanResult.newInstance("Camera-AP", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412);
        controller = Robolectric.buildActivity(DashboardMainActivity.class, new Intent().putExtra("wifiConnectedDevice", scanResult)).setup();
        activity = controller.get();
        // The activity counts as ready when three things hold: a non-empty serial number, an
        // onboarding flag other than the -1 default, and no progress shown. Each is polled for up
        // to 10 s.
        assertTrue(StandIns.waitFor(() -> !prefs.getString("serialNumber", "", true).isEmpty()
                && prefs.getInt("cameraIsOnboardedFromCamera", -1, true) != -1 && !activity.isProgressShowing(), 10000));
    }

    private static String text(View section, int id) {
        // The cast throws if the id names a view that is not a TextView.
        return ((TextView) section.findViewById(id)).getText().toString();
    }

    private MaterialDialog dialog(int titleRes) {
        // Finds a showing dialog by its title string. The tests treat a null result as no such
        // dialog.
        return StandIns.shownDialog(activity.getString(titleRes));
    }

    /** The snackbar BaseActivity.showSuccessAlert shows, with the title first. */
    private boolean alertShown(int titleRes) {
        // Only a visible snackbar whose text begins with the title counts. It is polled for up to
        // 10 s, because the alert follows the camera reread.
        return StandIns.waitFor(() -> {
            TextView alert = activity.findViewById(R.id.snackbar_text);
            return alert != null && alert.isShown() && alert.getText().toString().startsWith(activity.getString(titleRes));
        }, 10000);
    }

    @Test
    public void openingReadsTheCameraShowsTheSectionsAndAnOldFirmwareDialog() {
        // Firmware 1.0.0 is below the 2.0.0 minimum saved on the next line, so opening must raise
        // the force-update dialog.
        camera.setFirmwareVersion("1.0.0");
        ForceUpdateConfig.saveMinFirmwareCode("2.0.0");
        open();
        assertEquals("TC0000001", prefs.getString("serialNumber", "", true));
        // With the camera on DHCP, the network section shows the DHCP subtitle and the camera's
        // address.
        assertEquals(activity.getString(R.string.camera_setup_network_settings_section_sub_title_dhcp), text(activity.mSection1NetworkSettings, R.id.dashboard_section_sub_title));
        assertEquals("192.168.1.50", text(activity.mSection1NetworkSettings, R.id.dashboard_section_sub_title_status));
        assertEquals(activity.getString(R.string.camera_setup_on_board_settings_section_sub_status_not_onboarded), text(activity.mSection2OnBoard, R.id.dashboard_section_sub_title_status));
        assertEquals(activity.getString(R.string.camera_setup_analysis_section_sub_title_not_installed), text(activity.mSection3CameraAnalysis, R.id.dashboard_section_sub_title));
        assertNotNull(dialog(R.string.force_update_firmware_dialog_title));
    }

    @Test
    public void networkSectionOpensSettingsAndTheReturnRereadsTheCamera() {
        open();
        activity.mSection1NetworkSettings.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(NetworkSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Delivers RESULT_OK as if the settings screen had returned. The activity then reads the
        // camera again and shows the network section's alert.
        shadow.receiveResult(settings, Activity.RESULT_OK, new Intent());
        assertTrue(alertShown(R.string.camera_setup_network_settings_section_title));
    }

    @Test
    public void clockOffUpdatesTimeRebootsThenSendsTheKeyAndOpensOnboarding() {
        // The camera clock is one hour (3600 s) off, so clicking the onboarding section first asks
        // to update the time. The camera then stays down for 500 ms on reboot.
        camera.setClockOffsetSeconds(3600);
        camera.setRebootDowntimeMillis(500);
        open();
        activity.mSection2OnBoard.performClick();
        dialog(R.string.update_time_dialog_message_title).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Waits up to 10 s for the time update to end in a started service.
        assertTrue(StandIns.waitFor(() -> shadow.peekNextStartedService() != null, 10000));
        Intent restart = shadow.getNextStartedService();
        assertEquals(CGIRestartService.class.getName(), restart.getComponent().getClassName());
        assertEquals(1, camera.getRebootCount());
        // After the update the camera's clock is within 60 s of the phone's, and it has rebooted
        // exactly once.
        assertTrue(Math.abs(Duration.between(LocalDateTime.now(), camera.getDateTime()).getSeconds()) < 60);
        // Onboarding does not open yet: it waits for the restart to finish.
        assertNull(shadow.peekNextStartedActivity());
        // Robolectric records the started service without running it, so the test creates it and
        // runs one command (flags 0, start id 1) by hand.
        Robolectric.buildService(CGIRestartService.class, restart).create().startCommand(0, 1);

        // After the restart the activity sends the key and opens onboarding. This allows 20 s to
        // cover the reboot and reconnect.
        assertTrue(StandIns.waitFor(() -> shadow.peekNextStartedActivity() != null, 20000));
        Intent onBoarding = shadow.getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), onBoarding.getComponent().getClassName());
        assertEquals(SecretKeyStore.getSecretKey(), camera.getSecretKey());
        // Returning OK from onboarding shows the onboarding success snackbar.
        shadow.receiveResult(onBoarding, Activity.RESULT_OK, new Intent());
        assertTrue(alertShown(R.string.snack_bar_alert_succeeded_message_on_boarding));
    }

    @Test
    public void onboardedCameraShowsItsDialog() throws Exception {
        camera.setOnboarded(true);
        // The account's devices as the sign-in sync stores them: this camera, with an empty name.
        StandIns.startCloud();
        // The cloud is started and the user signed in before the device list is saved.
        StandIns.signIn();
        DeviceSummary device = new DeviceSummary();
        device.serialNumber = "TC0000001";
        device.name = "";
        OnboardedDevicesStore.saveOnboardedDevices(Collections.singletonList(device));
        open();
        assertEquals(activity.getString(R.string.camera_setup_on_board_settings_section_sub_status_onboarded), text(activity.mSection2OnBoard, R.id.dashboard_section_sub_title_status));
        activity.mSection2OnBoard.performClick();
        assertNotNull(dialog(R.string.dashboard_on_boarding_already_done_title));
        // No secret key is sent to a camera that is already onboarded.
        assertNull(camera.getSecretKey());
    }

    @Test
    public void analysisSectionOpensInstallationThroughTheRestartDialogWhenInstalled() {
        open();
        // Set after open(), so only the click reads it. An installed camera makes the analysis
        // section ask before restarting calibration.
        prefs.putString("Installed", "true", true);
        activity.mSection3CameraAnalysis.performClick();
        dialog(R.string.installation_process_restart_clibration_dialog_message_title).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(InstallationProcessActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the lockdown bar and confirms its Wi-Fi lockdown dialog. */
    private void lockWifiFromTheBar() {
        activity.mLockDownButton.performClick();
        // The bar's buttons are inflated after the click, so the test polls up to 5 s for them.
        assertTrue(StandIns.waitFor(() -> activity.findViewById(R.id.btn_lock_down_wifi) != null, 5000));
        activity.findViewById(R.id.btn_lock_down_wifi).performClick();
        dialog(R.string.lockdown_dialog_message_wifi_only_title).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void lockingAllWithTheCameraUnreachableShowsTheFailureDialog() {
        open();
        // Stopping the camera after open() makes the lock-all call fail, which must still end in
        // the failure dialog with progress hidden.
        camera.stop();
        activity.mLockDownButton.performClick();
        assertTrue(StandIns.waitFor(() -> activity.findViewById(R.id.btn_lock_down_all) != null, 5000));
        activity.findViewById(R.id.btn_lock_down_all).performClick();
        dialog(R.string.lockdown_dialog_message_all_title).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(StandIns.waitFor(() -> dialog(R.string.lockdown_dialog_message_failed_title) != null && !activity.isProgressShowing(), 10000));
    }

    @Test
    public void lockdownBarWifiDialogLocksTheWifiAndARefusalShowsTheFailureDialog() {
        open();
        lockWifiFromTheBar();
        // The camera records the Wi-Fi lock as 1 and no failure dialog appears.
        assertTrue(StandIns.waitFor(() -> camera.getWifiLocked() == 1, 10000));
        assertNull(dialog(R.string.lockdown_dialog_message_failed_title));
        // A session the camera does not know: it refuses the call.
        prefs.putInt("currentSessionId", 1, true);
        lockWifiFromTheBar();
        assertTrue(StandIns.waitFor(() -> dialog(R.string.lockdown_dialog_message_failed_title) != null, 10000));
        // The refused call leaves the camera's firewall flag at 0.
        assertEquals(0, camera.getFirewallLocked());
    }

    @Test
    public void wifiLostDialogReconnectsOrExitsTheSetup() {
        open();
        // What CGIConnectionService posts after its second failed call.
        CGIConnectionService.failureCount = 2;
        EventBus.getDefault().post(new WifiStateEvent(false));
        // The positive button reconnects: the saved camera network is added to the WifiManager's
        // configured networks.
        dialog(R.string.dashboard_wifi_disconnect_dialog_title_text).getActionButton(DialogAction.POSITIVE).performClick();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Android stores an SSID in a WifiConfiguration wrapped in double quotes.
        assertEquals("\"Camera-AP\"", wifi.getConfiguredNetworks().get(0).SSID);

        // A second lost event shows the dialog again. Its negative button leaves the setup for
        // CameraChooserActivity and finishes the dashboard.
        EventBus.getDefault().post(new WifiStateEvent(false));
        dialog(R.string.dashboard_wifi_disconnect_dialog_title_text).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(CameraChooserActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The phone's radio moves to the given access point and tells the registered callbacks. */
    private static void moveTo(String ssid, String bssid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected and sets the SSID and BSSID the WifiManager reports. It then
        // calls onAvailable on every registered callback by hand, so the app's listeners react to
        // the change.
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID(ssid);
        Shadows.shadowOf(info).setBSSID(bssid);
        Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
    }

    /**
     * StandIns.Jobs is installed as a shadow. The polls below call StandIns.fireDueAlarms to run
     * whatever the app has scheduled and is due.
     */
    @Test
    @Config(shadows = StandIns.Jobs.class)
    public void leavingTheCameraNetworkShowsTheLostDialogUntilThePhoneIsBack() {
        // As the camera chooser leaves it: joined to the camera's network, its session running.
        moveTo("Camera-AP", "00:11:22:33:44:55");
        // The BSSID the app expects the phone to be joined to, matching moveTo's first access
        // point.
        prefs.putString("addressOfAccessPointBSSID", "00:11:22:33:44:55", false);
        WifiConnectionManager.autoReconnect = true;
        // Starts the periodic WhoAmI pings, which notice that the phone has left the camera
        // network.
        CGIServiceScheduler.startHowAmI(RuntimeEnvironment.getApplication());
        open();
        // The phone leaves between two pings.
        assertTrue(StandIns.waitFor(() -> Boolean.TRUE.equals(CGIConnectionService.connected) && !CGIConnectionService.pingInProgress, 5000));
        moveTo("HomeNet", "aa:bb:cc:00:00:01");
        assertTrue(StandIns.waitFor(() -> {
            StandIns.fireDueAlarms();
            return dialog(R.string.dashboard_wifi_disconnect_dialog_title_text) != null;
        }, 10000));
        MaterialDialog lost = dialog(R.string.dashboard_wifi_disconnect_dialog_title_text);
        // The dialog text names the camera's SSID with a space on each side.
        assertTrue(lost.getContentView().getText().toString().contains(" Camera-AP "));

        moveTo("Camera-AP", "00:11:22:33:44:55");
        // Rejoining the camera's access point closes the lost dialog on its own and restores the
        // connection, polled for up to 10 s.
        assertTrue(StandIns.waitFor(() -> {
            StandIns.fireDueAlarms();
            return !lost.isShowing() && Boolean.TRUE.equals(CGIConnectionService.connected);
        }, 10000));
    }
}

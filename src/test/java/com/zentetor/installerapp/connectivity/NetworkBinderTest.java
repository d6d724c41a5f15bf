package com.zentetor.installerapp.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zentetor.installerapp.InstallationSteps.Dashboard.DashboardMainActivity;
import com.zentetor.installerapp.NexusAPI.CGIConnectionService;
import com.zentetor.installerapp.StandIns;
import com.zentetor.installerapp.events.messages.WifiStateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIns.Jobs.class)
public class NetworkBinderTest {

    private final List<Boolean> wifiStates = new ArrayList<>();
    private ActivityController<DashboardMainActivity> controller;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    @Subscribe
    public void onEvent(WifiStateEvent event) {
        wifiStates.add(event.enabled);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) controller.pause().stop().destroy();
        StandIns.stop();
        StandIns.waitFor(() -> !CGIConnectionService.pingInProgress, 5000);
    }

    /** The phone's radio moves to the given access point and tells the registered callbacks. */
    private void moveTo(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(connectivityManager.getActiveNetwork());
        }
    }

    @Test
    public void dashboardNoticesLeavingAndRejoiningTheCameraNetwork() throws Exception {
        StandIns.startCamera();
        ScanResult camera = ShadowScanResult.newInstance("TC-0001", "aa:bb:cc:00:00:02", "[WPA2-PSK]", -50, 2437);
        Context app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // As the camera chooser leaves it: joined to the camera's network, which the dashboard shows.
        moveTo(camera.SSID, camera.BSSID);
        WifiConnectionManager.getInstance().saveCredentials(camera.SSID, camera.BSSID, "password");
        Intent intent = new Intent(app, DashboardMainActivity.class).putExtra("wifiConnectedDevice", camera);
        controller = Robolectric.buildActivity(DashboardMainActivity.class, intent).setup();
        StandIns.waitFor(() -> false, 1000);
        EventBus.getDefault().register(this);

        moveTo("HomeNet", "aa:bb:cc:00:00:01");
        assertTrue(StandIns.waitFor(() -> wifiStates.size() == 1, 2000));
        assertEquals(false, wifiStates.get(0));

        moveTo(camera.SSID, camera.BSSID);
        // Back on the camera's network the dashboard starts a new session.
        assertTrue(StandIns.waitFor(() -> wifiStates.size() == 2, 10000));
        assertEquals(true, wifiStates.get(1));
        assertTrue(CGIConnectionService.getSessionId() >= 1001);
    }
}

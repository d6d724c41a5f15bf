package com.zentetor.installerapp.NexusAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zentetor.installerapp.StandIns;
import com.zentetor.installerapp.events.messages.WifiStateEvent;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandIns.Jobs.class)
public class CGIConnectionServiceTest {

    /**
     * BSSID of the camera's access point. The service counts replies only while joined to this
     * BSSID.
     */
    private static final String CAMERA_AP = "aa:bb:cc:00:00:02";

    /**
     * The enabled flag of each WifiStateEvent, in the order posted.
     */
    private final List<Boolean> wifiStates = new ArrayList<>();
    private Context context;

    @Subscribe
    public void onEvent(WifiStateEvent event) {
        wifiStates.add(event.enabled);
    }

    @Before
    public void setUp() throws Exception {
        StandIns.startCamera();
        context = RuntimeEnvironment.getApplication();
        // Joined to the camera's access point, whose BSSID the chooser stored on the join.
        connectTo(CAMERA_AP);
        AppPreferences.getInstance().putString("addressOfAccessPointBSSID", CAMERA_AP, false);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandIns.stop();
        // Waits for a ping still in flight to end, so it cannot post into the next test.
        StandIns.waitFor(() -> !CGIConnectionService.pingInProgress, 5000);
    }

    private void connectTo(String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Runs the app, firing its alarms when due, until the service has reported this many states. */
    private boolean waitForStates(int count) {
        return StandIns.waitFor(() -> {
            // Alarms fire only when the test fires them. Without this the service reports once and
            // stops.
            StandIns.fireDueAlarms();
            return wifiStates.size() >= count;
        }, 15000);
    }

    /** The receiver the next alarm goes to. */
    private Intent nextAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
    }

    @Test
    public void whoAmIStartsTheSessionAndAlarmsKeepPinging() {
        CGIServiceScheduler.startHowAmI(context);

        assertTrue(waitForStates(1));
        assertEquals(Arrays.asList(true), wifiStates);
        int session = CGIConnectionService.getSessionId();
        // The first session id is at least 1001.
        assertTrue(session >= 1001);
        assertEquals(ScheduleCameraPingReceiver.class.getName(), nextAlarm().getComponent().getClassName());

        // The ping alarm pings with the stored session, which stays, and schedules the next ping.
        assertTrue(waitForStates(3));
        assertEquals(Arrays.asList(true, true, true), wifiStates);
        assertEquals(session, CGIConnectionService.getSessionId());
        assertEquals(ScheduleCameraPingReceiver.class.getName(), nextAlarm().getComponent().getClassName());
    }

    @Test
    public void failuresReportWifiLostAndFallBackToWhoAmI() {
        CGIServiceScheduler.startHowAmI(context);
        assertTrue(waitForStates(1));
        int session = CGIConnectionService.getSessionId();

        // On another access point the camera's replies do not count.
        connectTo("aa:bb:cc:00:00:01");
        assertTrue(waitForStates(3));
        // The first true comes from WhoAmI. The two falses come from pings made while on the other
        // BSSID.
        assertEquals(Arrays.asList(true, false, false), wifiStates);

        // Back on the camera's access point, WhoAmI (not a ping) gives a new session.
        connectTo(CAMERA_AP);
        assertTrue(StandIns.waitFor(() -> {
            StandIns.fireDueAlarms();
            // Waits for the latest reported state to turn true.
            return wifiStates.get(wifiStates.size() - 1);
        }, 15000));
        // A fresh WhoAmI raises the session id.
        assertTrue(CGIConnectionService.getSessionId() > session);

        // A camera that does not answer is lost as well.
        StandIns.camera.stop();
        int before = wifiStates.size();
        assertTrue(StandIns.waitFor(() -> {
            StandIns.fireDueAlarms();
            return wifiStates.size() > before && !wifiStates.get(wifiStates.size() - 1);
        }, 15000));
    }
}

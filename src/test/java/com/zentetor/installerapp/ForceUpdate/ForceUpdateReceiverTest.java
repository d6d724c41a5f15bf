/*
 * Checks the daily update check from end to end. Creating the splash schedules a repeating alarm,
 * whose interval is asserted to be one day. The remote config defaults are then replaced by a JSON
 * map and the alarm's PendingIntent is sent directly, so the receiver runs at once instead of
 * after a day. The first value is awaited because the fetch finishes asynchronously; the rest are
 * then read from ForceUpdateConfig. tearDown destroys the splash and stops StandIns.
 */
package com.zentetor.installerapp.ForceUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zentetor.installerapp.SplashScreenActivity;
import com.zentetor.installerapp.StandIns;

import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The daily update check: the alarm the splash schedules reaches ForceUpdateReceiver, which fetches
 * the remote config and stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateReceiverTest {

    private ActivityController<SplashScreenActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        StandIns.stop();
    }

    @Test
    public void dailyAlarmFetchesAndStoresTheRemoteConfig() throws Exception {
        // Empty defaults are in place before the splash is created and schedules the alarm.
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
        controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Takes the earliest scheduled alarm; if none were scheduled it is null and the next line
        // throws.
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Replaced after the alarm exists, so the values ForceUpdateConfig stores can only come
        // from this map.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("AndroidConfigVersionMap",
                "{\"v1\": {\"AndroidMinVersionForceUpdate\": 3, \"AndroidMinVersionMessageUpdate\": 4,"
                        + " \"AndroidMinFirmwareVersion\": \"2.1\", \"privacyPolicyUrlFireBase\": \"https://p.example/\","
                        + " \"termOfUseUrlFireBase\": \"https://t.example/\", \"howToUseFireBase\": \"https://h.example/\"}}"));
        alarm.operation.send();

        // Polls up to 5000 ms until the force update version 3 arrives; the other five values are
        // checked without waiting once it has.
        assertTrue(StandIns.waitFor(() -> ForceUpdateConfig.getLastForceUpdateVersionCode() == 3, 5000));
        assertEquals(4, ForceUpdateConfig.getLastMessageUpdateVersionCode());
        assertEquals("2.1", ForceUpdateConfig.getMinFirmwareCode());
        assertEquals("https://p.example/", ForceUpdateConfig.getPrivacyPolicyUrl());
        assertEquals("https://t.example/", ForceUpdateConfig.getTermOfUseUrl());
        assertEquals("https://h.example/", ForceUpdateConfig.getHowToUseUrl());
    }
}

/*
 * Starts CGIRestartService under Robolectric with the camera server stopped, and checks what the
 * service posts on the default EventBus. The test class subscribes itself and records each
 * ScanStateEvent and WifiStateEvent as a "scan" or "wifi" string with its flag. It compares that
 * list once the service has either reached the restarted camera or given up. The service's static
 * restarting and retryCount fields are read from the test thread while StandIns.waitFor runs the
 * main looper.
 */
package com.zentetor.installerapp.NexusAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentetor.installerapp.StandIns;
import com.zentetor.installerapp.events.messages.ScanStateEvent;
import com.zentetor.installerapp.events.messages.WifiStateEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class CGIRestartServiceTest {

    /**
     * Both onEvent methods fill this in arrival order, so the equality checks also check order.
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(ScanStateEvent event) {
        events.add("scan " + event.enabled);
    }

    @Subscribe
    public void onEvent(WifiStateEvent event) {
        events.add("wifi " + event.enabled);
    }

    @Before
    public void setUp() throws Exception {
        StandIns.startCamera();
        // Registering in setUp puts the subscriber in place before any test starts the service.
        // tearDown unregisters so the subscriber does not carry into the next test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandIns.stop();
    }

    @Test
    public void pollsWhoAmIUntilTheRebootedCameraAnswers() throws Exception {
        // The camera is down for its reboot.
        int port = StandIns.camera.getPort();
        // The port is kept before stopping, because the app's stored baseUrl still points at it
        // and a new server can be brought up at the same address later.
        StandIns.camera.stop();
        Robolectric.buildService(CGIRestartService.class).create().startCommand(0, 1);
        assertTrue(CGIRestartService.restarting);

        // At least two failed rounds show the service keeps polling rather than failing once, and
        // no event may have been posted yet.
        assertTrue(StandIns.waitFor(() -> CGIRestartService.retryCount >= 2, 30000));
        assertTrue(events.isEmpty());
        // Reusing the old port lets the service's next poll reach the new server without any
        // change to preferences.
        StandIns.camera = CameraServer.start(port);

        assertTrue(StandIns.waitFor(() -> !events.isEmpty(), 30000));
        // A successful restart posts scan false, then wifi true, in that order, and clears
        // restarting.
        assertEquals(Arrays.asList("scan false", "wifi true"), events);
        assertFalse(CGIRestartService.restarting);
        assertTrue(CGIConnectionService.getSessionId() >= 1001);
    }

    @Test
    public void givesUpWhenTheCameraNeverAnswers() {
        StandIns.camera.stop();
        Robolectric.buildService(CGIRestartService.class).create().startCommand(0, 1);

        // The long timeout allows the service to run through all its retries against a closed
        // port.
        assertTrue(StandIns.waitFor(() -> !events.isEmpty(), 120000));
        assertEquals(Arrays.asList("scan true"), events);
        // Giving up posts only "scan true", and the retry count must end at exactly 55, so any
        // change to the service's retry limit shows up here.
        assertEquals(55, CGIRestartService.retryCount);
        assertFalse(CGIRestartService.restarting);
    }
}

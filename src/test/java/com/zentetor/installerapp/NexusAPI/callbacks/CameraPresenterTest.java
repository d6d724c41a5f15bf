/*
 * Calls the NEXUS_CGI CommandHandler from CommandFactory against CameraServer, and checks which
 * NetworkSettingsCallbacks method each command ends in. Each command goes through run, which
 * clears the Screen's record, starts the command and runs the main looper until a callback
 * arrives, then returns the name of the first callback. The JSON passed to that callback is kept
 * in Screen.received for the field checks. setUp starts the camera and stores a session id before
 * creating the presenter. tearDown stops the servers and clears CameraPresenter.rebooting, a
 * static flag that would otherwise carry into the next test.
 */
package com.zentetor.installerapp.NexusAPI.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zentetor.installerapp.InstallationSteps.NetworkSettings.NetworkSettingsCallbacks;
import com.zentetor.installerapp.StandIns;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraServer;

/**
 * CameraPresenter as the network settings screen uses it, against the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPresenterTest {

    private CameraServer camera;
    private CommandHandler presenter;
    /**
     * One Screen serves every command of a test. run resets its result list but not received or
     * finished.
     */
    private final Screen screen = new Screen();

    @Before
    public void setUp() throws Exception {
        camera = StandIns.startCamera();
        StandIns.startSession();
        presenter = CommandFactory.create(CommandType.NEXUS_CGI);
    }

    @After
    public void tearDown() {
        StandIns.stop();
        CameraPresenter.rebooting = false;
    }

    @Test
    public void dateTimeAndNetworkInterfaceGetAndSet() {
        assertEquals("onDateTimeSetSuccess", run(() -> presenter.setDateTime(screen, 2030, 1, 2, 3, 4, 5, "UTC")));
        // This reads back from CameraServer itself, so it checks what the camera stored, not only
        // that the success callback came.
        LocalDateTime clock = camera.getDateTime();
        // Only the first 16 characters, "yyyy-MM-ddTHH:mm", are compared, so the seconds are left
        // out of the check.
        assertEquals("2030-01-02T03:04", clock.toString().substring(0, 16));
        assertEquals("onDateTimeReceived", run(() -> presenter.requestDateTime(screen)));
        // received holds the JSON of the last callback, here the date the camera returns after the
        // set above.
        assertEquals(2030, screen.received.get("Year").getAsInt());
        assertEquals("UTC", screen.received.get("Timezone").getAsString());

        assertEquals("onNetworkInterfaceReceived", run(() -> presenter.requestNetworkInterface(screen)));
        // This is the address the camera reports before the save below changes it.
        assertEquals("192.168.1.50", screen.received.get("IpAddress").getAsString());
        assertEquals("onNetworkInterfaceSaved",
                run(() -> presenter.applyInterfaceConfig(screen, 0, 0, "10.0.0.20", "255.255.255.0", "10.0.0.1", 1400, 0)));
        // The saved interface must show the address, DHCP 0 and MTU 1400 passed to
        // applyInterfaceConfig.
        JsonObject saved = camera.getNetworkInterface();
        assertEquals("10.0.0.20", saved.get("IpAddress").getAsString());
        assertEquals(0, saved.get("DHCP").getAsInt());
        assertEquals(1400, saved.get("MTU").getAsInt());
    }

    @Test
    public void refusedRepliesReachTheFailurePaths() {
        // A reply whose Return Code is not 0 (here a month the camera rejects).
        assertEquals("onDateTimeSetFailure", run(() -> presenter.setDateTime(screen, 2030, 13, 2, 3, 4, 5, "UTC")));

        // Digest credentials the camera no longer accepts.
        camera.setCredentials("admin", "changed");
        // After setCredentials the camera rejects the presenter's Digest answer, so the request
        // reaches onDateTimeFailed instead of onDateTimeReceived.
        assertEquals("onDateTimeFailed", run(() -> presenter.requestDateTime(screen)));
        // onFinished sets finished and onProgress clears it, so true here means the failure path
        // ended with onFinished after any progress call.
        assertTrue(screen.finished);
    }

    /**
     * Runs one command and returns the name of the result callback it reached.
     */
    private String run(Runnable command) {
        // Clearing first means the wait below only sees callbacks from this command.
        screen.results.clear();
        command.run();
        // On timeout the assert message names the cause, rather than the test failing later on an
        // empty list.
        assertTrue("no answer from the camera", StandIns.waitFor(() -> !screen.results.isEmpty(), 15000));
        // Only the first callback is returned, so any later ones a command fires are not checked.
        return screen.results.get(0);
    }

    /**
     * Records each result callback by name, in order. onFinished and onProgress only flip finished
     * and add no result, so run does not stop on them.
     */
    private static class Screen implements NetworkSettingsCallbacks {
        final List<String> results = new ArrayList<>();
        JsonObject received;
        boolean finished;

        private void result(String name, JsonObject json) {
            received = json;
            results.add(name);
        }

        @Override public void onFinished() { finished = true; }
        @Override public void onProgress(int messageId) { finished = false; }
        @Override public void onNetworkInterfaceReceived(JsonObject json) { result("onNetworkInterfaceReceived", json); }
        /**
         * The failure callbacks that take a flag ignore it and store null as the JSON, which
         * clears received.
         */
        @Override public void onNetworkInterfaceSaveFailed(boolean hasFailed) { result("onNetworkInterfaceSaveFailed", null); }
        @Override public void onNetworkSettingsReceived(JsonObject json) { result("onNetworkSettingsReceived", json); }
        @Override public void onNetworkSettingsSaveFailed(boolean hasFailed) { result("onNetworkSettingsSaveFailed", null); }
        @Override public void onDateTimeReceived(JsonObject json) { result("onDateTimeReceived", json); }
        @Override public void onNetworkSettingsSaved() { result("onNetworkSettingsSaved", null); }
        @Override public void onNetworkInfoFailed() { result("onNetworkInfoFailed", null); }
        @Override public void onRebootSuccess() { result("onRebootSuccess", null); }
        @Override public void onNetworkInterfaceSaved() { result("onNetworkInterfaceSaved", null); }
        @Override public void onRebootFailure() { result("onRebootFailure", null); }
        @Override public void onDateTimeSetSuccess() { result("onDateTimeSetSuccess", null); }
        @Override public void onDateTimeSetFailure() { result("onDateTimeSetFailure", null); }
        @Override public void onDateTimeFailed() { result("onDateTimeFailed", null); }
    }
}

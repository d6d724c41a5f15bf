package com.zentetor.installerapp;

import android.os.Looper;

import com.zentetor.installerapp.NexusAPI.NexusApiManager;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import stubs.camera.CameraServer;
import stubs.cloud.CloudServer;

/**
 * Test support: starts the stand-ins for the cloud and the camera on free ports of 127.0.0.1 and
 * points the app's preferences at them, and lets the main looper run until a condition holds.
 */
public final class StandIns {

    public static final String USER = "installer@example.com";
    public static final String PASSWORD = "secret-pass";

    public static CloudServer cloud;
    public static CameraServer camera;

    private StandIns() {
    }

    public static CloudServer startCloud(String... accountTypes) throws IOException {
        cloud = CloudServer.start(0, USER, PASSWORD, accountTypes);
        AppPreferences.getInstance().putString("lambdaBaseUrl", cloud.getBaseUrl(), false);
        return cloud;
    }

    public static CameraServer startCamera() throws IOException {
        camera = CameraServer.start(0);
        AppPreferences.getInstance().putString("baseUrl", camera.getBaseUrl(), false);
        NexusApiManager.resetInstance();
        return camera;
    }

    public static void stop() {
        if (cloud != null) {
            cloud.stop();
            cloud = null;
        }
        if (camera != null) {
            camera.stop();
            camera = null;
        }
    }

    /**
     * Runs the main looper in 20 ms steps until the condition holds; false after the timeout.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }
}

/*
 * Starts SplashScreenActivity from a launcher intent with the cloud and camera servers running,
 * empty remote config defaults and no stored session. It checks the version text and the GIF
 * drawable, then waits up to 10 s for the next screen, which must be LoginActivity while the
 * splash is finishing.
 */
package com.zentetor.installerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zentetor.installerapp.Login.LoginActivity;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The launch of AppStart: a first start, with no stored session, shows the splash and then Login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ActivityController<SplashScreenActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        StandIns.stop();
    }

    @Test
    public void firstStartShowsVersionAndGifThenLogin() throws Exception {
        StandIns.startCloud("thermalsecurity");
        StandIns.startCamera();
        // No update values are set, so no update dialog stands between the splash and Login.
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        SplashScreenActivity splash = controller.get();
        // This is the build's version name as the splash shows it.
        assertEquals("Version : 1.0", splash.mVersionCodeText.getText().toString());
        assertTrue(splash.mGifView.getDrawable() instanceof GifDrawable);

        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // that follows.
        assertTrue(StandIns.waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null, 10000));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

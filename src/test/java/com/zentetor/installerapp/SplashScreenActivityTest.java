/*
 * Launches SplashScreenActivity with the cloud server running and a FirebaseRemoteConfig default
 * set per test, then checks the update dialogs and where the splash goes next.
 * remoteMinimumVersions writes an AndroidConfigVersionMap default whose v1 entry holds the forced
 * and message minimum versions along with page URLs. dialogTitled runs the main looper until the
 * newest dialog has the wanted title. The last two tests store a signed-in session with
 * keepLoggedInToLambda set and compare the access token before and after, so a changed token shows
 * that a refresh reached the cloud.
 */
package com.zentetor.installerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraChooserActivity;
import com.zentetor.installerapp.Login.LoginActivity;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The splash: the remote config's update dialogs, and a stored session that goes on to the camera
 * chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private ActivityController<SplashScreenActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIns.startCloud("thermalsecurity");
        // Each test starts from empty defaults unless it sets its own through
        // remoteMinimumVersions.
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
    }

    @After
    public void tearDown() {
        // controller is only set by launch. The last test closes its own controller, so this can
        // be null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandIns.stop();
    }

    private SplashScreenActivity launch() {
        // setup runs create, start, postCreate, resume and visible, so the splash is fully started
        // before the test checks anything.
        controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return controller.get();
    }

    private static void remoteMinimumVersions(int force, int message) {
        // With (2, 2) the "Update Required" dialog shows and with (1, 2) only "Update Available"
        // does, so the running build's version is at least 1 and below 2.
        String v1 = "{\"v1\": {\"AndroidMinVersionForceUpdate\": " + force + ", \"AndroidMinVersionMessageUpdate\": "
                + message + ", \"AndroidMinFirmwareVersion\": \"1.0\", \"privacyPolicyUrlFireBase\": \"https://p.example/\","
                + " \"termOfUseUrlFireBase\": \"https://t.example/\", \"howToUseFireBase\": \"https://h.example/\"}}";
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("AndroidConfigVersionMap", v1));
    }

    private static MaterialDialog dialogTitled(String title) {
        // The title is compared as well as presence, so an earlier dialog cannot satisfy the wait.
        // The cast assumes the latest dialog is a MaterialDialog.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()), 5000));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateOpensTheStoreAndClosesTheTask() {
        remoteMinimumVersions(2, 2);
        SplashScreenActivity splash = launch();

        dialogTitled("Update Required").getActionButton(DialogAction.POSITIVE).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check below only sees
        // intents started after the store one.
        Intent store = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must end with the app's own package id.
        assertTrue(store.getDataString().endsWith("id=com.zentetor.installerapp"));
        assertTrue(splash.isFinishing());
        // A condition that never holds turns waitFor into a plain 4 s run of the main looper,
        // giving any delayed navigation time to be queued.
        StandIns.waitFor(() -> false, 4000);
        // A forced update must leave no next screen behind the store intent.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void softUpdateLaterGoesOnToLogin() {
        remoteMinimumVersions(1, 2);
        SplashScreenActivity splash = launch();

        dialogTitled("Update Available");
        // While the soft dialog stays open, the splash must not move on even after 4 s of looper
        // time.
        StandIns.waitFor(() -> false, 4000);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative ("later") button goes on to LoginActivity, since no session is stored in
        // this test.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedSessionIsRefreshedSyncedAndOpensTheCameraChooser() {
        StandIns.signIn();
        AppPreferences.getInstance().putValue("keepLoggedInToLambda", true, false);
        String accessToken = AppPreferences.getInstance().getString("access_token", "", false);
        SplashScreenActivity splash = launch();

        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // below.
        assertTrue(StandIns.waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null, 10000));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(CameraChooserActivity.class.getName(), next.getComponent().getClassName());
        // A different access token shows the refresh replaced it, and a non-empty account_token
        // shows the sync stored one.
        assertNotEquals(accessToken, AppPreferences.getInstance().getString("access_token", "", false));
        assertNotEquals("", AppPreferences.getInstance().getString("account_token", "", false));
    }

    @Test
    public void leavingTheSplashAtOnceCancelsTheSessionRefresh() {
        StandIns.signIn();
        AppPreferences.getInstance().putValue("keepLoggedInToLambda", true, false);
        String accessToken = AppPreferences.getInstance().getString("access_token", "", false);
        // This runs only create, start and resume, without setup's postCreate and visible, and the
        // activity is then closed straight away.
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).create().start().resume();
        left.pause().stop().destroy();

        // 2 s of looper time gives a refresh that was not cancelled the chance to store a new
        // token or open a screen.
        StandIns.waitFor(() -> false, 2000);
        assertEquals(accessToken, AppPreferences.getInstance().getString("access_token", "", false));
        assertNull(Shadows.shadowOf(left.get()).getNextStartedActivity());
    }
}

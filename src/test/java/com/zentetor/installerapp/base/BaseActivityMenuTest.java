/*
 * Opens CameraChooserActivity under Robolectric, picks items from the options menu that
 * BaseActivity supplies, and checks the dialog or the next activity each one leads to. select
 * clicks a menu item through the activity's shadow and takes the intent it started. setUp starts
 * the cloud server and grants both location permissions before any test opens the screen. Tests
 * store the preferences or URLs the screen reads, then call open. The logout test also asks the
 * cloud whether the old refresh token still works.
 */
package com.zentetor.installerapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.installerapp.ForceUpdate.ForceUpdateConfig;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraChooserActivity;
import com.zentetor.installerapp.InstallationSteps.CustomWebViewActivity.CustomWebViewActivity;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraActivity;
import com.zentetor.installerapp.Login.LoginActivity;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.StandIns;
import com.zentetor.installerapp.preferences.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.HttpException;

/**
 * The options menu of BaseActivity, on the camera chooser that the sign-in opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityMenuTest {

    private ActivityController<CameraChooserActivity> controller;
    private CameraChooserActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIns.startCloud("thermalsecurity");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Every test calls open, so controller is set by the time this runs.
        controller.pause().stop().destroy();
        StandIns.stop();
    }

    private void open() {
        controller = Robolectric.buildActivity(CameraChooserActivity.class).setup();
        screen = controller.get();
    }

    private Intent select(int itemId) {
        Shadows.shadowOf(screen).clickMenuItem(itemId);
        // getNextStartedActivity removes the intent it returns, so a later select cannot see it
        // again. It gives null when the item starts nothing, as with info.
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void infoShowsTheCameraInfo() {
        AppPreferences.getInstance().putString("cameraName", "TC-100", true);
        AppPreferences.getInstance().putString("firmwareVersion", "2.4.1", true);
        open();
        // info starts no activity, since its result is the dialog, so the returned intent is
        // ignored.
        select(R.id.info);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Camera Info", dialog.getTitleView().getText().toString());
        String content = dialog.getContentView().getText().toString();
        // Each line uses three spaces after the colon and ends in a newline. The content is passed
        // as the failure message, so a mismatch prints the whole text.
        assertTrue(content, content.contains("Model Name:   TC-100\n"));
        assertTrue(content, content.contains("Firmware Version:   2.4.1\n"));
    }

    @Test
    public void pagesOpenInTheWebView() {
        // The page items must load the URLs saved here before open.
        ForceUpdateConfig.saveTermOfUseUrl("https://t.example/");
        ForceUpdateConfig.savePrivacyPolicyUrl("https://p.example/");
        ForceUpdateConfig.saveHowToUseUrl("https://h.example/");
        open();
        assertPage(select(R.id.term_of_use), "https://t.example/", "Terms of Use");
        assertPage(select(R.id.privacy_policy), "https://p.example/", "Privacy Policy");
        assertPage(select(R.id.how_to_use), "https://h.example/", "How to Use");
    }

    /**
     * Robolectric only records started activities, so each intent is built into its page by hand.
     * The page's WebView last loaded URL and its action bar title are checked, and the page is
     * closed before the next one.
     */
    private static void assertPage(Intent intent, String url, String title) {
        assertEquals(CustomWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CustomWebViewActivity> page = Robolectric.buildActivity(CustomWebViewActivity.class, intent).setup();
        assertEquals(url, Shadows.shadowOf((WebView) page.get().findViewById(R.id.wb_custom_view)).getLastLoadedUrl());
        assertEquals(title, page.get().getSupportActionBar().getTitle().toString());
        page.pause().stop().destroy();
    }

    @Test
    public void pendingCameraOpensItsScreen() {
        open();
        assertEquals(PendingCameraActivity.class.getName(), select(R.id.pending_camera).getComponent().getClassName());
        // The camera chooser's navigation icon opens them too.
        assertEquals(PendingCameraActivity.class.getName(), select(android.R.id.home).getComponent().getClassName());
    }

    @Test
    public void logoutRevokesTheSessionClearsTokensAndShowsLogin() {
        // signIn logs in against the cloud started in setUp and stores the tokens before the
        // chooser is opened.
        StandIns.signIn();
        String refreshToken = AppPreferences.getInstance().getString("refresh_token", "", false);
        open();
        // This calls clickMenuItem directly rather than select, since the Login intent only comes
        // after logout's call to the cloud.
        Shadows.shadowOf(screen).clickMenuItem(R.id.logout);

        // Each poll takes the next started intent, so an intent for another screen is skipped and
        // the wait goes on until Login appears.
        assertTrue(StandIns.waitFor(() -> {
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        }, 10000));
        // The local tokens are gone: there is no refresh token and the access token is empty.
        assertFalse(screen.tokenStorage.hasRefreshToken());
        assertEquals("", screen.tokenStorage.getAccessToken());
        Throwable[] refused = new Throwable[1];
        // The old refresh token is tried again through the screen's own AuthService, and the error
        // callback keeps the failure.
        screen.authService.refreshSession(new RefreshTokenRequest(refreshToken)).subscribe(r -> { }, e -> refused[0] = (Throwable) e);
        assertTrue(StandIns.waitFor(() -> refused[0] != null, 10000));
        // The cloud answers 401, which Retrofit gives as an HttpException, so the token was
        // revoked on the server and not only deleted locally.
        assertEquals(401, ((HttpException) refused[0]).code());
    }
}

/*
 * Opens LoginActivity with setup, types the StandIns user and a password, clicks login, and checks
 * where the screen goes. A stored login opens the camera chooser, the
 * doFinishedWhenConnectionSucceed extra makes it finish, and a wrong password or no internet shows
 * a dialog matched by title. opened waits for the next started activity and returns its class
 * name. Other tests check that repeated resumes keep the number of network callbacks steady, that
 * a callback binds the process to an offered network, and cover Skip, the password toggle and the
 * terms links.
 */
package com.zentetor.installerapp.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.ForceUpdate.ForceUpdateConfig;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraChooserActivity;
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
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Sign-in against the cloud stand-in, its failure and offline dialogs, Skip, and the screen's
 * password toggle and terms-of-use links.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * tearDown pauses and destroys it with no null check, so every test must call open.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new cloud with this account type before any screen opens.
        StandIns.startCloud("thermalsecurity");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        StandIns.stop();
    }

    private void open(Intent intent) {
        // A null intent is passed when no extras are wanted.
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        login = controller.get();
    }

    private void logIn(String password) {
        login.mUsernameEditText.setText(StandIns.USER);
        login.mPasswordEditText.setText(password);
        // The click starts the login, and the outcome is awaited by opened, dialogTitled or
        // isFinishing.
        login.mLoginButton.performClick();
    }

    private String opened() {
        // peek waits without using up the intent, and get then takes it.
        assertTrue(StandIns.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null, 10000));
        return Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    private static MaterialDialog dialogTitled(String title) {
        // Titles are matched as literal English text, so these checks depend on the default string
        // values.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()), 10000));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginStoresTokensSyncsAndOpensTheCameraChooser() {
        open(null);
        logIn(StandIns.PASSWORD);

        assertEquals(CameraChooserActivity.class.getName(), opened());
        // Checked only as not empty, since the token values come from the cloud.
        assertNotEquals("", login.tokenStorage.getRefreshToken());
        assertNotEquals("", login.tokenStorage.getAccountToken());
        assertTrue(AppPreferences.getInstance().getBoolean("keepLoggedInToLambda", false, false));
        assertTrue(AppPreferences.getInstance().getBoolean("CloudConnectivityMode", false, false));
    }

    @Test
    public void loginToSignInAgainFinishes() {
        // With this extra set to true, the screen finishes instead of opening the chooser.
        open(new Intent().putExtra("doFinishedWhenConnectionSucceed", true));
        logIn(StandIns.PASSWORD);

        assertTrue(StandIns.waitFor(() -> login.isFinishing(), 10000));
        // getNextStartedActivity is null when nothing was started.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheFailureDialog() {
        open(null);
        logIn(StandIns.PASSWORD + "x");

        dialogTitled("Login Failed");
        // The failed login stores no refresh token.
        assertFalse(login.tokenStorage.hasRefreshToken());
    }

    @Test
    public void offlineLoginShowsNoInternetDialogWhoseChoiceSkips() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected mobile network is set both as that type's info and as the active info, so
        // the device reads as offline.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        Shadows.shadowOf(cm).setActiveNetworkInfo(down);
        open(null);
        logIn(StandIns.PASSWORD);

        // The positive choice in the no-internet dialog opens the chooser the way Skip does, and
        // stores no token.
        dialogTitled("No Internet Connection").getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(CameraChooserActivity.class.getName(), opened());
        assertFalse(login.tokenStorage.hasRefreshToken());
    }

    @Test
    public void eachResumeKeepsOneProcessNetworkRequestWhoseNetworkTheProcessUses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        open(null);
        int requests = Shadows.shadowOf(cm).getNetworkCallbacks().size();
        controller.pause().resume().pause().resume();
        assertEquals(requests, Shadows.shadowOf(cm).getNetworkCallbacks().size());

        Network network = ShadowNetwork.newInstance(7);
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            // Nested and anonymous classes of LoginActivity have names that start with its name,
            // so this picks out the screen's own callbacks.
            if (callback.getClass().getName().startsWith(LoginActivity.class.getName())) {
                callback.onAvailable(network);
            }
        }
        assertTrue(StandIns.waitFor(() -> network.equals(cm.getBoundNetworkForProcess()), 5000));
    }

    @Test
    public void skipOpensTheCameraChooser() {
        open(null);
        // R is fully qualified because it is not imported here.
        login.findViewById(com.zentetor.installerapp.R.id.tv_skip).performClick();

        assertEquals(CameraChooserActivity.class.getName(), opened());
    }

    @Test
    public void passwordToggleAndTermsOfUseLinks() {
        open(null);
        // The first click shows the password, leaving no transformation method.
        login.mHideShowPassword.performClick();
        assertNull(login.mPasswordEditText.getTransformationMethod());
        // Idles the main looper between the two clicks so the second click is handled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        login.mHideShowPassword.performClick();
        assertTrue(login.mPasswordEditText.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The terms text holds two URL spans, the privacy policy first and the terms of use
        // second, and LinkMovementMethod makes them clickable.
        Spanned terms = (Spanned) login.mTermOfUseTextView.getText();
        URLSpan[] links = terms.getSpans(0, terms.length(), URLSpan.class);
        assertEquals(ForceUpdateConfig.getPrivacyPolicyUrl(), links[0].getURL());
        assertEquals(ForceUpdateConfig.getTermOfUseUrl(), links[1].getURL());
        assertTrue(login.mTermOfUseTextView.getMovementMethod() instanceof LinkMovementMethod);
    }
}

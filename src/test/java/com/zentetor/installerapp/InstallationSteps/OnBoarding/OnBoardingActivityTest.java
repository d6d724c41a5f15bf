/*
 * Drives OnBoardingActivity under Robolectric against the cloud server that StandIns.startCloud
 * starts, checking each way an Onboard click can end. The outcomes are registration with
 * RESULT_OK, a completion-failed dialog when the device listing lags, an already-assigned dialog,
 * a pending-camera fallback when offline or with cloud mode off, and the sign-in and bad-name
 * dialogs. setUp stores the serial number and makes sure a secret key exists. onboard then builds
 * a fresh screen, fills in the name and comment, clicks Onboard and idles the main looper. Results
 * are read back from the cloud server's lists, OnboardedDevicesStore and PendingCameraStore, and
 * dialogs are matched by title through ShadowDialog.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.OnboardedDevicesStore;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraStore;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.StandIns;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.util.Collections;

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

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    /**
     * Serial that each onboard reads from preferences unless a test stores another; the cloud and
     * store assertions compare against it.
     */
    private static final String SERIAL = "SN-0042";
    /**
     * Controller of the screen under test; onboard and tearDown destroy it, and a test that
     * destroys it itself sets it to null so tearDown skips it.
     */
    private ActivityController<OnBoardingActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIns.startCloud();
        // As the dashboard does: the camera's serial from its system info, the key sent to the camera.
        AppPreferences.getInstance().putString("serialNumber", SERIAL, true);
        // The key that onboarding sends; tests compare the cloud's device secret and the pending
        // record's uuid with getSecretKey.
        SecretKeyStore.ensureSecretKey();
    }

    @After
    public void tearDown() {
        // Null when no onboard ran, or after a test has already destroyed the screen itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandIns.stop();
    }

    /**
     * Destroys any earlier screen of the same test first, so only one screen is alive; the caller
     * then waits on the returned activity or on a dialog.
     */
    private OnBoardingActivity onboard(String name) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setup runs create, start and resume, so the view fields set below are already bound.
        controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        OnBoardingActivity activity = controller.get();
        activity.mCameraName.setText(name);
        activity.mCameraComment.setText("north wall");
        activity.mButtonOnboard.performClick();
        // Lets the click debouncer re-enable itself, as the phone's looper would.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the dialog with this title to show. */
    private static MaterialDialog dialog(int title) {
        // The expected title is read from resources, so the comparison follows the app's own
        // strings.
        String text = RuntimeEnvironment.getApplication().getString(title);
        // Waits up to ten seconds for the latest dialog to be a showing MaterialDialog with this
        // title; a dialog with another title does not end the wait.
        assertTrue(text, StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()), 10000));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void onboardCreatesAccountTypeRegistersCameraAndReturnsOk() {
        StandIns.signIn();
        OnBoardingActivity activity = onboard("Gate-2");
        // The screen finishes on its own once the cloud answers, and the result code is read only
        // after that.
        assertTrue(StandIns.waitFor(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList("thermalsecurity"), StandIns.cloud.getAccountTypes());
        assertEquals(Collections.singletonList(SERIAL), StandIns.cloud.getDeviceSerials());
        assertEquals(SecretKeyStore.getSecretKey(), StandIns.cloud.getDeviceSecret(SERIAL));
        assertTrue(OnboardedDevicesStore.isOnboarded(SERIAL));
    }

    @Test
    public void pollsThatRanOutForOneCameraLeaveTheNextItsOwn() {
        StandIns.signIn();
        // The cloud lists a new device late: past every status poll for this camera...
        StandIns.cloud.setListingLag(100);
        onboard("Gate-2");
        dialog(R.string.on_boarding_completion_failed_dialog_message_title);
        // ...and after a few polls for the next one.
        AppPreferences.getInstance().putString("serialNumber", "SN-0043", true);
        StandIns.cloud.setListingLag(3);
        // onboard destroys the first screen, whose dialog is still showing, before building this
        // one.
        OnBoardingActivity next = onboard("Gate-3");
        assertTrue(StandIns.waitFor(next::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(next).getResultCode());
    }

    @Test
    public void leavingBeforeTheCloudAnswersRegistersNothingLater() {
        StandIns.signIn();
        // The screen goes while its first cloud request is out.
        onboard("Gate-2");
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the controller a second time.
        controller = null;
        // waitFor returns false when its condition never holds in time, so this asserts the
        // cloud's device list stays empty for the whole five seconds.
        assertFalse(StandIns.waitFor(() -> !StandIns.cloud.getDeviceSerials().isEmpty(), 5000));
    }

    @Test
    public void deviceAlreadyInTheCloudShowsAlreadyAssigned() {
        StandIns.signIn();
        // Waits for the first screen to finish, so its registration is complete before the second
        // starts.
        assertTrue(StandIns.waitFor(onboard("Gate-2")::isFinishing, 10000));
        OnBoardingActivity again = onboard("Gate-3");
        dialog(R.string.on_boarding_device_already_assigned_title);
        assertFalse(again.isFinishing());
    }

    @Test
    public void offlineAndCloudModeOffDialogsSaveTheCameraAsPending() {
        StandIns.signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the second pass can restore the network that Robolectric gave by default.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        OnBoardingActivity activity = onboard("Gate-2");
        dialog(R.string.on_boarding_click_on_onboard_button_internet_error_dialog_massage_title)
                .getActionButton(DialogAction.NEGATIVE).performClick();
        // The finish happens within the button click, so no wait is needed here.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The pending list is a JSON array, and its first element is parsed back into a
        // CameraRecord to check the stored key and name.
        CameraRecord saved = new CameraRecord(PendingCameraStore.getPendingCamerasList().get(0).getAsJsonObject());
        assertEquals(SecretKeyStore.getSecretKey(), saved.getUuid());
        assertEquals("Gate-2", saved.getCameraName());

        // Removed so that the second pass's hasPendingCamera check cannot pass on the first pass's
        // record.
        PendingCameraStore.removePendingCameraBySerial(SERIAL);
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // Cloud mode is off while online, which selects the cloud-error dialog rather than the
        // internet one.
        AppPreferences.getInstance().putValue("CloudConnectivityMode", false, false);
        activity = onboard("Gate-2");
        dialog(R.string.on_boarding_click_on_onboard_button_cloud_error_dialog_massage_title)
                .getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(PendingCameraStore.hasPendingCamera(SERIAL));
        // The pending path registers nothing with the cloud.
        assertTrue(StandIns.cloud.getDeviceSerials().isEmpty());
    }

    @Test
    public void noSignedInUserOrBadNameStopsWithItsDialog() {
        onboard("Gate-2");
        dialog(R.string.on_boarding_no_email_to_write_pending_device_on_title);
        StandIns.signIn();
        onboard("Gate_2");
        dialog(R.string.on_boarding_invalid_camera_name_dialog_massage_title);
        assertTrue(StandIns.cloud.getDeviceSerials().isEmpty());
    }
}

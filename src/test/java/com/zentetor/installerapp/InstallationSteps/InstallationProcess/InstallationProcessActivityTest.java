/*
 * Runs InstallationProcessActivity under Robolectric against the local CameraServer, with a fresh
 * session for each test. setUp waits until the video progress bar is gone, meaning the first
 * preview has loaded. The helpers chooseMode and drag reproduce the user's path: start, continue,
 * pick a calibration mode, then draw rectangles on the drawing view with real touch events. The
 * tests cover preview swapping, sizing of the drawing view, auto and manual calibration, focus
 * calls and completing the installation later.
 */
package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.StandIns;
import com.zentetor.installerapp.preferences.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.camera.CameraServer;

@RunWith(RobolectricTestRunner.class)
public class InstallationProcessActivityTest {

    private CameraServer camera;
    private ActivityController<InstallationProcessActivity> controller;
    private InstallationProcessActivity activity;

    @Before
    public void setUp() throws Exception {
        camera = StandIns.startCamera();
        StandIns.startSession();
        controller = Robolectric.buildActivity(InstallationProcessActivity.class).setup();
        activity = controller.get();
        // The bar is gone only after the first preview has loaded, so every test starts with
        // pictures on screen.
        assertTrue(StandIns.waitFor(() -> activity.mLinealLayoutVideoProgressBar.getVisibility() == View.GONE, 10000));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        StandIns.stop();
    }

    /** The camera's infrared picture is orange, its visible one blue. */
    private static boolean showsInfrared(ImageView view) {
        // Samples the pixel at (5, 5) of the drawable, which must be a BitmapDrawable or the cast
        // throws.
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
        return Color.red(pixel) > Color.blue(pixel);
    }

    private void click(View view) {
        view.performClick();
        // The condition never holds, so this simply waits 100 ms for the click's follow-up work.
        StandIns.waitFor(() -> false, 100);
    }

    private MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Start, then continue, then the mode from the calibration mode dialog (0 auto, 1 manual). */
    private void chooseMode(int position) {
        click(activity.mBottomButton);
        click(activity.mBottomButton);
        MaterialDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.installation_process_select_calibration_mode_title), dialog.getTitleView().getText().toString());
        // The list items must already be laid out, or the view holder lookup returns null.
        click(dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView);
    }

    private void drag(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        activity.mDrawingView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        activity.mDrawingView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        activity.mDrawingView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void previewAndThumbnailLoadAndSwapOnTap() {
        assertTrue(StandIns.waitFor(() -> activity.mThumbnailImageView.getDrawable() != null, 10000));
        // At first the visible picture is the preview and the infrared one is the thumbnail.
        // Tapping the thumbnail swaps them.
        assertTrue(!showsInfrared(activity.mPreviewImageView) && showsInfrared(activity.mThumbnailImageView));
        click(activity.mThumbnailImageView);
        assertTrue(StandIns.waitFor(() -> showsInfrared(activity.mPreviewImageView) && !showsInfrared(activity.mThumbnailImageView), 10000));
        // A camera that serves its pictures without sign-in answers the first request with them.
        camera.setSnapshotsOpen(true);
        click(activity.mThumbnailImageView);
        assertTrue(StandIns.waitFor(() -> !showsInfrared(activity.mPreviewImageView) && showsInfrared(activity.mThumbnailImageView), 10000));
    }

    /** A 525x420 px preview is narrower than the 160x120 picture's 4:3, so the picture spans its width. */
    @Test
    @Config(qualifiers = "w300dp-280dpi")
    public void drawingViewCoversThePictureInThePreview() {
        // Each preview reload fits the view again; one that came before the first layout saw no size.
        assertTrue(StandIns.waitFor(() -> activity.mDrawingView.getLayoutParams().width == 525, 10000));
        // At 280 dpi the scale is 1.75, so 300 dp gives 300 × 1.75 = 525 px.
        assertEquals(525, activity.mPreviewImageView.getMeasuredWidth());
        // 525 × 120 / 160 = 393.75, and the height is kept as the whole number 393.
        assertEquals(393, activity.mDrawingView.getLayoutParams().height);
    }

    @Test
    public void autoCalibrationRunsToCompletionAndReturnsOk() {
        chooseMode(0);
        assertTrue(StandIns.waitFor(() -> activity.mLinearLayoutAnalysisCompleted.getVisibility() == View.VISIBLE, 30000));
        // Auto calibration enables analytics, leaves the camera in calibration mode 2 and stores
        // Installed as "true".
        assertEquals(1, camera.getAnalyticsEnabled());
        assertEquals(2, camera.getCalibrationMode());
        assertEquals("true", AppPreferences.getInstance().getString("Installed", "", true));
        click(activity.mBottomButton);
        // The bottom button on the completed view returns RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manualCalibrationSendsTwoAreas() {
        chooseMode(1);
        // Manual mode is calibration mode 1. Drawing waits until the static isCalibrationActive
        // flag is set.
        assertTrue(StandIns.waitFor(() -> camera.getCalibrationMode() == 1 && InstallationProcessActivity.isCalibrationActive, 10000));
        int w = activity.mDrawingView.getLayoutParams().width;
        int h = activity.mDrawingView.getLayoutParams().height;
        // The first rectangle spans 10–30 % of the width and 20–60 % of the height.
        drag(w * 0.1f, h * 0.2f, w * 0.3f, h * 0.6f);
        click(activity.findViewById(R.id.btn_edit_calibration_save));
        // Saving with one rectangle is refused with the minimum-rectangles dialog.
        assertEquals(activity.getString(R.string.installation_process_manual_calibration_minimum_rectangles_title), latestDialog().getTitleView().getText().toString());
        latestDialog().dismiss();
        drag(w * 0.6f, h * 0.1f, w * 0.7f, h * 0.2f);
        click(activity.findViewById(R.id.btn_edit_calibration_reset));
        // Reset clears the second rectangle only; the first one, drawn earlier, stays.
        assertNull(activity.mDrawingView.getSecondsManualRectangle());
        // Drawn from bottom right to top left: the corners are put in order.
        drag(w * 0.9f, h * 0.8f, w * 0.5f, h * 0.4f);
        click(activity.findViewById(R.id.btn_edit_calibration_save));
        assertTrue(StandIns.waitFor(() -> activity.mLinearLayoutAnalysisCompleted.getVisibility() == View.VISIBLE, 10000));
        // Each area is left, top, width and height in percent of the view. The first drag gives
        // 10, 20, width 30−10=20 and height 60−20=40, with a tolerance of 0.5.
        assertArrayEquals(new double[]{10, 20, 20, 40}, camera.getCalibrationArea(0), 0.5);
        // The reversed drag from (90 %, 80 %) to (50 %, 40 %) gives left 50, top 40, width 40 and
        // height 40.
        assertArrayEquals(new double[]{50, 40, 40, 40}, camera.getCalibrationArea(1), 0.5);
    }

    @Test
    public void focusButtonsSendTheirCalls() {
        click(activity.mFocusNearButton);
        click(activity.mFocusFarButton);
        click(activity.mFocusAutoButton);
        // Each of the three buttons sends exactly one call.
        assertTrue(StandIns.waitFor(() -> camera.getFocusIncrementCount() == 1 && camera.getFocusDecrementCount() == 1
                && camera.getAutofocusPushCount() == 1, 10000));
    }

    @Test
    public void completeLaterDisablesCalibrationAndCloses() {
        chooseMode(0);
        assertTrue(StandIns.waitFor(() -> camera.getCalibrationMode() == 2, 10000));
        // While calibrating, the bottom button asks whether to complete later. Confirming resets
        // the camera to mode 0 and stores Installed as "false".
        click(activity.mBottomButton);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(StandIns.waitFor(() -> activity.isFinishing(), 10000));
        assertEquals(0, camera.getCalibrationMode());
        assertEquals("false", AppPreferences.getInstance().getString("Installed", "", true));
    }

    @Test
    public void completeLaterWithTheCameraGoneClosesWithoutTheProgress() {
        chooseMode(0);
        assertTrue(StandIns.waitFor(() -> camera.getCalibrationMode() == 2, 10000));
        // With the camera stopped, the calls fail, but the activity must still finish with no
        // progress left showing.
        camera.stop();
        click(activity.mBottomButton);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(StandIns.waitFor(() -> activity.isFinishing() && !activity.isProgressShowing(), 10000));
    }
}

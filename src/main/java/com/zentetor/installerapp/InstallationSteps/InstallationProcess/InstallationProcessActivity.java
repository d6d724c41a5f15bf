/*
 * Runs the camera calibration screen of the installer. It streams preview and thumbnail snapshots
 * from the device, lets the user choose automatic or manual calibration, shows the progress the
 * presenter reports, and stores the outcome in preferences. onStart sets the static isStarted and
 * isThumbnailRefreshing flags and calls startAnalysis; each successful preview callback requests
 * the next preview while isStarted holds, and the thumbnail reloads every 4 seconds while
 * isThumbnailRefreshing holds. Mode choices arrive through the CalibrationModeListener methods,
 * and presenter callbacks such as handleNexusResponse and setCalibrationInfoVisible move the
 * screen to completion. Wi-Fi loss arrives over EventBus: it cancels running downloads and sets
 * resumePending so that reconnection restarts the stream.
 */
package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentetor.installerapp.CustomViews.RectangleDrawer.DrawerListener;
import com.zentetor.installerapp.CustomViews.RectangleDrawer.DrawingView;
import com.zentetor.installerapp.CustomViews.RectangleDrawer.ManualRectangle;
import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.NexusAPI.CGIServiceScheduler;
import com.zentetor.installerapp.NexusAPI.message.analytics.CalibrationRequest;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.events.messages.DeviceFoundEvent;
import com.zentetor.installerapp.events.messages.WifiStateEvent;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.util.NetworkUtils;
import com.zentetor.installerapp.connectivity.NetworkBinder;
import com.zentetor.installerapp.connectivity.WifiConnectionManager;
import com.zentetor.installerapp.connectivity.WifiStateListener;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InstallationProcessActivity extends BaseActivity implements DrawerListener, CalibrationModeListener, InstallationProcessView, WifiStateListener {

    /**
     * Set only when automatic analysis reaches 100%. applyLandscapeLayout then shows the message
     * mask again, and applyPortraitLayout hides it.
     */
    private boolean isMessageMaskShown;
    private InstallationNexusController presenter;
    /**
     * Built with this activity for both constructor arguments. The calibration-mode,
     * complete-later and minimum-rectangles dialogs are all opened through it.
     */
    private InstallationDialogs processController;
    /**
     * Flipped by the focus button. It is forced to false on a configuration change and on an
     * infrared toggle, so the focus panels always slide back in those cases.
     */
    private boolean isFocusViewOpen;
    /**
     * AppPreferences singleton. The "Installed" and "InstalledType" keys are written here when
     * calibration finishes or is put off.
     */
    private AppPreferences analyticsTracker;

    /**
     * Decides which complete-later dialog Cancel and Back open. In landscape it also decides
     * whether the drawing view and the manual menu appear.
     */
    private boolean isManualCalibrationMode = false;

    private BitmapDownloadTask thumbnailImageTask;
    /**
     * Holds only the most recently started countdown, so cancelAnalysisTimer can stop just that
     * one.
     */
    private CountDownTimer analysisTimer;

    /**
     * Two-slot history filled by pushBitmap. After a Wi-Fi loss, previousBitmap is shown in the
     * preview.
     */
    private Bitmap currentBitmap;
    private Bitmap previousBitmap;
    private BitmapDownloadTask previewImageTask;
    /**
     * Static, and true only between onStart and onStop. loadPreviewImage checks it before chaining
     * the next preview request.
     */
    public static boolean isStarted;
    /**
     * Static. While true, Back opens a complete-later dialog instead of leaving.
     * setManualCalibrationVisible sets it, and completion, the error callbacks and onDestroy clear
     * it.
     */
    public static boolean isCalibrationActive;
    @BindView(R.id.analysis_gif) public GifImageView mAnalysisGif;
    @BindView(R.id.analysis_percentage_text_view) public TextView mAnalysisPercentageTextView;
    @BindView(R.id.analysis_content_text_view) public TextView mAnalysisContentTextView;
    @BindView(R.id.walk_straight_message) public TextView mWalkStraightMessage;
    @BindView(R.id.arrow_icon_image_view) public ImageView mArrowIconImageView;
    @BindView(R.id.target_icon) public ImageView mTargetIcon;
    @BindView(R.id.bottom_button) public Button mBottomButton;

    @BindView(R.id.linear_layout_analysis_gif) public LinearLayout mLinearLayoutAnalysisGif;
    @BindView(R.id.linear_layout_analysis_text) public LinearLayout mLinearLayoutAnalysisText;
    @BindView(R.id.linear_layout_analysis_completed) public LinearLayout mLinearLayoutAnalysisCompleted;
    @BindView(R.id.linear_layout_manual_calibration) public LinearLayout mLinearLayoutManualCalibration;
    @BindView(R.id.linear_Layout_process_description) public LinearLayout mLinearLayoutProcessDescription;

    @BindView(R.id.focus_auto_text_view) public FrameLayout mFocusAutoTextView;
    @BindView(R.id.linealLayout_video_progress_bar) public LinearLayout mLinealLayoutVideoProgressBar;
    @BindView(R.id.linealLayout_message_mask) public LinearLayout mLinealLayoutMessageMask;
    @BindView(R.id.frame_layout_video_screen) public FrameLayout mFrameLayoutVideoScreen;
    @BindView(R.id.installation_process) public LinearLayout mInstallationProcess;
    @BindView(R.id.installation_process_parent) public FrameLayout mInstallationProcessParent;
    @BindView(R.id.manual_action_menu) public ImageView mManualActionMenu;
    @BindView(R.id.manual_menu_all_view) public FrameLayout mManualMenuAllView;
    @BindView(R.id.focus_minus_plus_view) public FrameLayout mFocusMinusPlusView;
    @BindView(R.id.focus_all_view) public FrameLayout mFocusAllView;
    @BindView(R.id.touch_screen_icon) public ImageView mTouchScreenImageView;
    @BindView(R.id.clibration_info) public TextView mClibrationInfo;

    @BindView(R.id.focus_auto_button) public Button mFocusAutoButton;
    @BindView(R.id.focus_far_button) public Button mFocusFarButton;
    @BindView(R.id.focus_near_button) public Button mFocusNearButton;
    @BindView(R.id.drawing_view) public DrawingView mDrawingView;
    @BindView(R.id.open_focus_option_button) public ImageButton mOpenFocusOptionButton;
    @BindView(R.id.preview_image_view) public ImageView mPreviewImageView;
    @BindView(R.id.thumbnail_image_view) public ImageView mThumbnailImageView;

    /**
     * Tracks the slide state of the manual menu. toggleManualMenu flips it before choosing whether
     * to open or close.
     */
    private boolean isManualMenuOpen;
    ObjectAnimator manualMenuAnimator;
    ObjectAnimator focusMinusPlusAnimator;
    ObjectAnimator focusAutoAnimator;

    /**
     * Asks for a network in onStart and releases it in onStop, so it is held only while the screen
     * is started.
     */
    private NetworkBinder displayKeeper;

    /**
     * Shifts the newest snapshot into the history. After images A then B arrive, previousBitmap is
     * A and currentBitmap is B.
     */
    private void pushBitmap(Bitmap image) {
        previousBitmap = currentBitmap;
        currentBitmap = image;
    }

    /**
     * Injection and view binding happen before any bound view is used. setupAnalysisViews runs
     * last and gives the bottom button its initial start listener.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InstallerAppBaseApplicationNew) getApplication()).getAppComponent().injectBase(this);
        setContentView(R.layout.installation_process_activity);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // layout that was just inflated.
        ButterKnife.bind(this);
        displayKeeper = new NetworkBinder(this);
        // isInfraredMode is static and outlives activity instances, so each creation reseeds it
        // from defaultInfraredMode.
        isInfraredMode = defaultInfraredMode;
        analyticsTracker = AppPreferences.getInstance();
        presenter = new InstallationNexusController(this);
        mDrawingView.setDrawingView(this);
        mDrawingView.resetPath();
        processController = new InstallationDialogs(this, this);
        isMessageMaskShown = false;
        setupAnalysisViews();
    }

    private void finishOnClick(View view) {
        finishWithResult();
    }

    /**
     * Hides five items that the base menu inflates and returns true so the remaining menu is still
     * displayed.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuItemVisible(R.id.term_of_use, false);
        setMenuItemVisible(R.id.privacy_policy, false);
        setMenuItemVisible(R.id.how_to_use, false);
        setMenuItemVisible(R.id.pending_camera, false);
        setMenuItemVisible(R.id.logout, false);
        return true;
    }

    @OnClick public void openFocusViewClicked() {
        isFocusViewOpen = !isFocusViewOpen;
        updateFocusIcon();
    }

    @OnClick public void focusAutoButtonClicked() {
        requestFocusAuto();
    }

    @OnClick public void focusFarButtonClicked() {
        requestFocusFar();
    }

    @OnClick public void focusNearButtonClicked() {
        requestFocusNear();
    }

    @OnClick public void animationButtonResetClicked() {
        resetDrawing();
    }

    @OnClick public void animationButtonSaveClicked() {
        saveRectangle();
    }

    @OnClick public void manualActionMenuViewClicked() {
        toggleManualMenu();
    }

    @OnClick public void resetCalibrationDetails() {
        resetDrawing();
    }

    @OnClick public void saveCalibrationDetails() {
        saveRectangle();
    }

    /**
     * "Near" maps to incrementFocus, and requestFocusFar below maps to decrementFocus.
     */
    private void requestFocusNear() {
        presenter.incrementFocus();
    }

    private void requestFocusFar() {
        presenter.decrementFocus();
    }

    private void requestFocusAuto() {
        presenter.pushAutofocus();
    }

    /**
     * INVISIBLE rather than GONE, so the focus panel keeps its layout space and its captured
     * position stays valid in infrared mode.
     */
    private void updateFocusViewVisibility() {
        mFocusAllView.setVisibility(isInfraredMode ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateFocusIcon() {
        if (isFocusViewOpen) {
            animateFocusViewsIn();
            mOpenFocusOptionButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_x_close_focus_view));
        } else {
            animateFocusViewsOut();
            mOpenFocusOptionButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_camera_focus_icon));
        }
    }

    /**
     * Slides the plus/minus panel right by its own width from the captured focusMinusPlusX, and
     * lifts the auto panel by its own height. The targets come from captureViewPositions, so they
     * are only meaningful once those positions have been recorded after layout.
     */
    public void animateFocusViewsIn() {
        focusMinusPlusAnimator = ObjectAnimator.ofFloat(mFocusMinusPlusView, "x", focusMinusPlusX + mFocusMinusPlusView.getWidth());
        focusMinusPlusAnimator.start();

        // In landscape the auto panel is placed against the bottom of the screen. In portrait it
        // is placed relative to its captured Y.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            focusAutoAnimator = ObjectAnimator.ofFloat(mFocusAutoTextView, "y",
                    NetworkUtils.getScreenHeight(this) - mFocusAutoTextView.getHeight());
        } else {
            focusAutoAnimator = ObjectAnimator.ofFloat(mFocusAutoTextView, "y",
                    focusAutoY - mFocusAutoTextView.getHeight());
        }
        focusAutoAnimator.start();
    }

    /**
     * Returns both panels to their captured resting positions.
     */
    public void animateFocusViewsOut() {
        focusMinusPlusAnimator = ObjectAnimator.ofFloat(mFocusMinusPlusView, "x", focusMinusPlusX);
        focusMinusPlusAnimator.start();

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            // The height terms cancel, so the target is the screen height. With a 1080 px screen
            // and a 120 px panel, 1080 - 120 + 120 = 1080, which puts the panel's top at the
            // bottom edge, just out of view.
            focusAutoAnimator = ObjectAnimator.ofFloat(mFocusAutoTextView, "y",
                    NetworkUtils.getScreenHeight(this) - mFocusAutoTextView.getHeight() + mFocusAutoTextView.getHeight());
        } else {
            focusAutoAnimator = ObjectAnimator.ofFloat(mFocusAutoTextView, "y",
                    focusAutoY);
        }
        focusAutoAnimator.start();
    }

    /**
     * Builds a two-line text whose first line is the title. Only the title is bolded: a
     * 12-character title gets a bold span over characters 0 to 11, and the newline and content
     * stay normal.
     */
    private void showPressToStartStep() {
        String skipDescription = getResources().getString(R.string.installation_process_step_press_to_start_title_text);
        String description = skipDescription + "\n" + getResources().getString(R.string.installation_process_step_press_to_start_content_text);

        SpannableStringBuilder str = new SpannableStringBuilder(description);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, getResources().getString(R.string.installation_process_step_press_to_start_title_text).length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBottomButton.setText(getResources().getString(R.string.installation_process_step_2_0_button_text));
        // From here the bottom button leads to the calibration-mode dialog rather than back to
        // this step.
        mBottomButton.setOnClickListener(onContinueClickListener);

        mAnalysisContentTextView.setText(str);
        mLinearLayoutAnalysisText.setVisibility(View.VISIBLE);
        mTargetIcon.setVisibility(View.GONE);
    }

    @Override public void initParentView() {
        setParentView(mInstallationProcessParent, InstallationProcessActivity.class.getName());
    }

    @Override public void initNavigationIcon() {
        setNavigationIcon(R.drawable.ic_camera_exit);
    }

    @Override public void initMenu() {
        setMenuItemVisible(R.id.info, true);
    }

    /**
     * "Percent" is read as a fraction and truncated to a whole percentage. For example, 0.456
     * gives 45, and 0.999 gives 99, which still counts as in progress. Only a value that scales to
     * exactly 100 takes the completion branch.
     */
    @Override public void handleNexusResponse(JsonObject m_1) {
        int percentage = (int) (100 * m_1.get("Percent").getAsDouble());

        // In landscape the walk-straight message also carries the percentage.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWalkStraightMessage.setText(getResources().getString(R.string.installation_process_step_2_walk_straight_message)
                    + "\n"
                    + getResources().getString(R.string.installation_process_step_2_analysis)
                    + "  "
                    + percentage
                    + "%"
            );
        }

        if (percentage != 100) {
            mAnalysisPercentageTextView.setText(getResources().getString(R.string.installation_process_step_2_analysis) + "  " + percentage
                    + "%");
            // The server's "Info" text is shown only while analysis is still running.
            mClibrationInfo.setText(m_1.get("Info").getAsString());
        } else {
            // On completion the install is recorded as done with the AUTO mode ordinal. The mask
            // flag is set so the landscape layout keeps the message mask visible.
            isCalibrationActive = false;
            analyticsTracker.putString("Installed", String.valueOf(true), true);
            analyticsTracker.putInt("InstalledType", CalibrationMode.AUTO.ordinal(), true);
            isMessageMaskShown = true;
            showAnalysisCompleted();
        }
    }

    private void proceedToNextStep() {
        processController.showCalibrationModeDialog();
    }

    /**
     * Enters automatic mode. It shows the mask and the progress GIF, turns the bottom button into
     * Cancel, reports progress step 1 and forces infrared mode.
     */
    public void showVisionStep() {
        mLinealLayoutMessageMask.setVisibility(View.VISIBLE);
        mBottomButton.setText(getResources().getString(R.string.installation_process_step_2_1_button_text));
        mBottomButton.setOnClickListener(onCancelClickListener);
        mLinearLayoutAnalysisGif.setVisibility(View.VISIBLE);
        mLinearLayoutAnalysisText.setVisibility(View.GONE);
        mTargetIcon.setVisibility(View.GONE);
        presenter.setAnalysisProgress(1);
        isInfraredMode = true;
        mThumbnailImageView.setVisibility(View.GONE);
        // Clearing this stops loadThumbnailImage's callback from scheduling its next 4-second
        // reload, so the thumbnail loop ends after the request already in flight.
        isThumbnailRefreshing = false;

        // Since infrared mode was just forced on, this hides the focus controls.
        updateFocusViewVisibility();
        setMenuItemVisible(R.id.vision, false);
    }

    /**
     * Enters manual mode. It works like showVisionStep, but reports progress step 2 and shows the
     * drawing view and manual calibration layout instead of the GIF.
     */
    public void showManualCalibrationStep() {

        mBottomButton.setText(getResources().getString(R.string.installation_process_step_2_1_button_text));
        mBottomButton.setOnClickListener(onCancelClickListener);
        mLinearLayoutAnalysisText.setVisibility(View.GONE);
        mLinearLayoutManualCalibration.setVisibility(View.VISIBLE);
        mDrawingView.setVisibility(View.VISIBLE);
        mTargetIcon.setVisibility(View.GONE);
        presenter.setAnalysisProgress(2);
        isInfraredMode = true;
        mThumbnailImageView.setVisibility(View.GONE);
        isThumbnailRefreshing = false;

        updateFocusViewVisibility();
        setMenuItemVisible(R.id.vision, false);
    }

    View.OnClickListener onContinueClickListener = v -> onContinueClicked(v);
    View.OnClickListener onStartClickListener = v -> onStartClicked(v);

    private void onStartClicked(View v) {
        showPressToStartStep();
    }

    private void onContinueClicked(View v) {
        proceedToNextStep();
    }

    /**
     * Cancel opens the complete-later dialog that matches the current mode.
     */
    View.OnClickListener onCancelClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (isManualCalibrationMode) {
                processController.showManualCompleteLaterDialog();
            } else {
                processController.showCompleteLaterDialog();
            }
        }
    };

    /**
     * Sends the DISABLED mode to the presenter and stores "Installed" as false together with the
     * DISABLED ordinal.
     */
    public void recordDisabledInstallation() {
        presenter.setCalibrationMode(CalibrationMode.DISABLED, true);
        analyticsTracker.putString("Installed", String.valueOf(false), true);
        analyticsTracker.putInt("InstalledType", CalibrationMode.DISABLED.ordinal(), true);
    }

    public void startAnalysisTimer() {
        // 4500 ms in total with an empty tick. Only onFinish matters: if no preview arrives within
        // 4.5 s, the progress bar comes back.
        analysisTimer = new CountDownTimer(4500, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                showProgressBar();
            }

        }.start();
    }

    public void cancelAnalysisTimer() {
        analysisTimer.cancel();
    }

    /**
     * Puts the drawing into DONE, hides the analysis views and turns the bottom button into
     * Finish. In landscape the completion text and icon replace the walk message; in portrait the
     * mask is hidden.
     */
    public void showAnalysisCompleted() {
        isCalibrationActive = false;
        mDrawingView.setState(DrawingView.DrawState.DONE, true);
        mBottomButton.setText(getResources().getString(R.string.installation_process_step_2_2_button_text));
        mLinearLayoutAnalysisGif.setVisibility(View.GONE);
        mLinearLayoutAnalysisText.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWalkStraightMessage.setText(getResources().getString(R.string.installation_process_step_2_analysis_completed));
            mArrowIconImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_complete));
        } else {
            mLinealLayoutMessageMask.setVisibility(View.GONE);
        }
        mLinearLayoutAnalysisCompleted.setVisibility(View.VISIBLE);
        mBottomButton.setOnClickListener(onFinishClickListener);
    }

    /**
     * Ends with RESULT_OK and an empty intent, so the caller gets a result but no data.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    View.OnClickListener onFinishClickListener = v -> finishOnClick(v);

    /**
     * Loads the progress GIF from resources. If an IOException occurs, the drawable stays null and
     * the GIF view is left without an image.
     */
    private void setupAnalysisViews() {
        GifDrawable gifFromResource = null;
        try {
            gifFromResource = new GifDrawable(getResources(), R.drawable.analyse_progress_sample);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (gifFromResource != null) {
            final GifDrawable gif = gifFromResource;
            // Resetting the GIF after each completed loop makes it play again from the first
            // frame.
            gifFromResource.addAnimationListener(new AnimationListener() {
                @Override public void onAnimationCompleted(int loopNumber) {
                    gif.reset();
                }
            });
            mAnalysisGif.setImageDrawable(gifFromResource);
        }

        // A tap on the thumbnail swaps which camera image appears as the preview.
        mThumbnailImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toggleInfraredMode();
            }
        });

        mBottomButton.setOnClickListener(onStartClickListener);
    }

    /**
     * Written by resizeDrawingView. layoutManualMenu uses it to size the manual menu from the
     * space the preview leaves free.
     */
    int previewHeight = 0;

    /**
     * The progress bar covers the preview until the first snapshot arrives. The thumbnail is
     * started with repeat on, so it keeps refreshing.
     */
    private void startAnalysis() {
        showProgressBar();
        loadPreviewImage();
        loadThumbnailImage(true);
    }

    /**
     * Cancels, with interruption, only the tasks that are currently RUNNING. It is called when
     * Wi-Fi is lost.
     */
    private void cancelPendingTasks() {
        if (previewImageTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            previewImageTask.cancel(true);
        }
        if (thumbnailImageTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            thumbnailImageTask.cancel(true);
        }
    }

    /**
     * The preview shows the image for the current mode, the infrared snapshot in infrared mode,
     * and the thumbnail shows the other one. isInfraredMode is read on every call, so a toggle
     * takes effect on the next request.
     */
    private void loadPreviewImage() {
        String url = isInfraredMode ?
                "images/snapshots//IRimage.jpeg" : "images/snapshots//DLTVimage.jpeg";

        // Started before each request and cancelled on success, so only a stalled download brings
        // up the progress bar.
        startAnalysisTimer();
        previewImageTask = new BitmapDownloadTask(new BitmapDownloadTask.BitmapCallback() {
            @Override public void onBitmapReady(Bitmap bitmap, boolean bitmapLoaded) {
                if (bitmapLoaded) {
                    pushBitmap(bitmap);
                    mPreviewImageView.setImageBitmap(bitmap);
                    mPreviewImageView.setAdjustViewBounds(true);
                    resizeDrawingView();
                    hideProgressBar();
                    cancelAnalysisTimer();
                    // On success the next preview is requested, which keeps one request in flight
                    // at a time. On failure nothing is chained and the timer shows the progress
                    // bar; the stream restarts only through startAnalysis, from onStart or from a
                    // Wi-Fi restore.
                    if (isStarted) {
                        loadPreviewImage();
                    }
                }
            }
        });
        previewImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * These flags are static, so they are shared by every instance of the activity and survive
     * recreation.
     */
    public static boolean isInfraredMode;
    public static boolean defaultInfraredMode;
    public static boolean isThumbnailRefreshing;

    /**
     * Loads the image opposite to the preview. When repeat is on, it reschedules itself 4000 ms
     * after every callback, whether the load succeeded or failed, until isThumbnailRefreshing is
     * cleared. toggleInfraredMode passes false to get a single refresh without starting a second
     * loop.
     */
    private void loadThumbnailImage(final boolean repeat) {
        String url = isInfraredMode ?
                "images/snapshots//DLTVimage.jpeg" : "images/snapshots//IRimage.jpeg";

        thumbnailImageTask = new BitmapDownloadTask(new BitmapDownloadTask.BitmapCallback() {
            @Override public void onBitmapReady(Bitmap bitmap, boolean bitmapLoaded) {
                if (bitmapLoaded) {
                    mThumbnailImageView.setImageBitmap(bitmap);
                    mThumbnailImageView.setAdjustViewBounds(true);
                }
                if (repeat && isThumbnailRefreshing) {
                    new Handler().postDelayed(new Runnable() {

                        @Override public void run() {
                            loadThumbnailImage(true);
                        }
                    }, 4000);
                }
            }
        });
        thumbnailImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Uses the measured size of the preview and the intrinsic size of the bitmap to fit the
     * drawing overlay exactly over the displayed image.
     */
    private void resizeDrawingView() {
        previewHeight = mPreviewImageView.getMeasuredHeight();
        int previewWidth = mPreviewImageView.getMeasuredWidth();

        int imageHeight = mPreviewImageView.getDrawable().getIntrinsicHeight();
        int imageWidth = mPreviewImageView.getDrawable().getIntrinsicWidth();

        // Fit the drawing view to the image's aspect ratio inside the preview; the ratios are
        // compared cross-multiplied, so no integer division truncates them
        if (previewHeight * imageWidth <= previewWidth * imageHeight) {
            // Worked example: a 1000x600 preview with a 640x480 image gives 600/480 = 1.25 and
            // 1000/640 = 1.56. The height branch is taken, so the width becomes 640*600/480 = 800
            // and the drawing view is 800x600.
            previewWidth = imageWidth * previewHeight / imageHeight;
        } else {
            // Width-limited case: a 1000x800 preview with a 640x360 image gives 800*640 = 512000 >
            // 1000*360 = 360000, so the height becomes 360*1000/640 = 562 and the view is
            // 1000x562.
            previewHeight = imageHeight * previewWidth / imageWidth;
        }

        // The layout params are changed in place, and requestLayout applies them.
        mDrawingView.getLayoutParams().height = previewHeight;
        mDrawingView.getLayoutParams().width = previewWidth;
        // The drawing's vertical bounds are set to the fitted height, so rectangles stay within
        // the visible image.
        mDrawingView.setYBounds(previewHeight, 0);
        mDrawingView.requestLayout();
    }

    public void hideProgressBar() {
        mLinealLayoutVideoProgressBar.setVisibility(View.GONE);
    }

    private void showDrawingError() {
        mDrawingView.setState(DrawingView.DrawState.ERROR, true);
    }

    public void showProgressBar() {
        mLinealLayoutVideoProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Zero means the position has not been captured yet.
     */
    int manualMenuClosedX = 0;
    int focusMinusPlusX = 0;
    int focusAutoY = 0;

    /**
     * Called on every onResume. Each missing position is recorded by a global-layout listener that
     * fires after layout and then removes itself, so each capture happens once.
     */
    private void captureViewPositions() {
        if (focusMinusPlusX == 0) {
            ViewTreeObserver vto = mFocusMinusPlusView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    focusMinusPlusX = (int) mFocusMinusPlusView.getX();
                    mFocusMinusPlusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        if (focusAutoY == 0) {
            ViewTreeObserver vto = mFocusAutoTextView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    focusAutoY = (int) mFocusAutoTextView.getY();
                    mFocusAutoTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        if (manualMenuClosedX == 0) {
            ViewTreeObserver vto = mManualMenuAllView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    manualMenuClosedX = (int) mManualMenuAllView.getX();
                    mManualMenuAllView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Flips the mode, updates the focus panel, closes it, and refreshes the thumbnail once. The
     * preview follows on its next loop request.
     */
    private void toggleInfraredMode() {
        isInfraredMode = !isInfraredMode;
        updateFocusViewVisibility();
        isFocusViewOpen = false;
        updateFocusIcon();
        loadThumbnailImage(false);
    }

    /**
     * In manual mode the action icon appears at once. After a 1 s delay the menu opens only if the
     * progress bar is hidden and the screen is still landscape.
     */
    private void updateManualMenuVisibility(boolean calibrationMode) {
        if (calibrationMode && isManualCalibrationMode) {
            mManualActionMenu.setVisibility(View.VISIBLE);
            updateManualActionIcon(true);
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    int displayRotation = getResources().getConfiguration().orientation;

                    if (mLinealLayoutVideoProgressBar.getVisibility() == View.GONE
                            && displayRotation == Configuration.ORIENTATION_LANDSCAPE) {
                        mManualMenuAllView.setVisibility(View.VISIBLE);
                        // Forcing false first makes the following toggle open the menu.
                        isManualMenuOpen = false;
                        refreshManualMenuLayout();
                        toggleManualMenu();
                    }
                }
            }, 1000);
        } else {
            mManualActionMenu.setVisibility(View.GONE);
            mManualMenuAllView.setVisibility(View.INVISIBLE);
            updateManualActionIcon(false);
        }
    }

    private void refreshManualMenuLayout() {
        layoutManualMenu();
    }

    /**
     * The menu and the square action icon each take half the vertical space the preview leaves.
     * For example, a 1080 px screen with an 800 px preview gives (1080 - 800) / 2 = 140 px.
     */
    private void layoutManualMenu() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mManualMenuAllView.getLayoutParams().height = (displaymetrics.heightPixels - previewHeight) / 2;
        mManualMenuAllView.getLayoutParams().width = getManualMenuMarginStart();
        mManualMenuAllView.requestLayout();
        mManualActionMenu.getLayoutParams().height = (displaymetrics.heightPixels - previewHeight) / 2;
        mManualActionMenu.getLayoutParams().width = (displaymetrics.heightPixels - previewHeight) / 2;
        mManualActionMenu.requestLayout();
    }

    /**
     * Returns the negated margin dimension. openManualMenu adds it to the closed X: a closed X of
     * 50 with a 200 px margin gives a target of -150.
     */
    private int getManualMenuMarginStart() {
        return -1 * (int) getResources().getDimension(R.dimen.installation_process_manual_menu_view_margin_start);
    }

    /**
     * true shows the menu icon and false shows the close icon. That is why an open menu shows the
     * close icon.
     */
    private void updateManualActionIcon(boolean actionMenu) {
        if (actionMenu) {
            mManualActionMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_manual_action_menu));
        } else {
            mManualActionMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_x_close_focus_view));
        }
    }

    private void toggleManualMenu() {
        isManualMenuOpen = !isManualMenuOpen;

        if (isManualMenuOpen) {
            openManualMenu();
            updateManualActionIcon(false);
        } else {
            closeManualMenu();
            updateManualActionIcon(true);
        }
    }

    /**
     * Each opening gets a new animator with the progress-bar guard attached, so the menu cannot
     * stay open while the preview is loading.
     */
    public void openManualMenu() {
        mManualMenuAllView.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        manualMenuAnimator = ObjectAnimator.ofFloat(mManualMenuAllView, "x", manualMenuClosedX + getManualMenuMarginStart());
        addManualMenuAnimationListener();
        manualMenuAnimator.start();
    }

    private void addManualMenuAnimationListener() {
        if (manualMenuAnimator != null) {
            manualMenuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    // While the progress bar is visible, any update with a nonzero X closes the
                    // menu again. The opening animator is cancelled first, so this check cannot
                    // repeat itself, and the menu is marked closed.
                    if (mLinealLayoutVideoProgressBar.getVisibility() == View.VISIBLE) {
                        if (Double.valueOf(animation.getAnimatedValue().toString()) != 0) {
                            animation.cancel();
                            isManualMenuOpen = false;
                            closeManualMenu();
                            updateManualActionIcon(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * The closing animator has no listener and simply returns the menu to its captured X.
     */
    public void closeManualMenu() {
        manualMenuAnimator = ObjectAnimator.ofFloat(mManualMenuAllView, "x", manualMenuClosedX);
        manualMenuAnimator.start();
    }

    /**
     * Removes the last rectangle, resets the drawing to FINAL, hides the completed layout and goes
     * back into the manual step through onManualModeSelected.
     */
    private void resetDrawing() {
        mDrawingView.removeLastRectangle();
        mDrawingView.reset();
        mDrawingView.setState(DrawingView.DrawState.FINAL, true);
        mLinearLayoutAnalysisCompleted.setVisibility(View.GONE);
        onManualModeSelected();
    }

    /**
     * Both rectangles must exist. Only the first is sent here, with id 0 and flag false; the
     * second is sent with id 1 and flag true by setCalibrationInfoVisible(false).
     */
    private void saveRectangle() {
        if (mDrawingView.getFirstManualRectangle() != null && mDrawingView.getSecondsManualRectangle() != null) {
            ManualRectangle rectangle = mDrawingView.getFirstManualRectangle();
            if (rectangle != null) {
                presenter.sendCalibrationRequest(new CalibrationRequest(0, rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom()), false);
            }
        } else {
            processController.showMinimumRectanglesDialog();
        }
    }

    /**
     * The state is passed straight through as a View visibility constant.
     */
    @Override public void onVisibilityChanged(int state) {
        mTouchScreenImageView.setVisibility(state);
    }

    /**
     * Command 1 starts focus search and 2 stops it. Any other value is ignored.
     */
    @Override public void onAnalyticsEnabled(int command) {
        if (command == 1) startFocusSearch(); else if (command == 2) stopFocusSearch();
    }

    public void startFocusSearch() {
        presenter.setAnalysisEnabled(true);
    }

    public void stopFocusSearch() {
        presenter.setAnalysisEnabled(false);
    }

    /**
     * Resets both panels and the manual menu to closed, then applies the layout for the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        isFocusViewOpen = false;
        updateFocusIcon();
        animateFocusViewsOut();
        closeManualMenu();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }
    }

    /**
     * Hides every child of the process layout, then shows the video frame and the percentage text
     * again, stretches the video to the full screen and hides the action bar.
     */
    private void applyLandscapeLayout() {
        for (int i = 0; i < mInstallationProcess.getChildCount(); i++) {
            mInstallationProcess.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        mFrameLayoutVideoScreen.setVisibility(View.VISIBLE);
        mAnalysisPercentageTextView.setVisibility(View.VISIBLE);

        // In manual mode the drawing stays visible, and updateManualMenuVisibility schedules the
        // delayed menu opening.
        if (isManualCalibrationMode) {
            mDrawingView.setVisibility(View.VISIBLE);
            updateManualMenuVisibility(true);
        }

        ViewGroup.LayoutParams params = mFrameLayoutVideoScreen.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mFrameLayoutVideoScreen.setLayoutParams(params);
        setActionBarVisible(false);
        if (isMessageMaskShown) {
            mLinealLayoutMessageMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows every child again, gives the video its fixed portrait height, restores the action bar
     * and hides the manual menu.
     */
    private void applyPortraitLayout() {
        for (int i = 0; i < mInstallationProcess.getChildCount(); i++) {
            mInstallationProcess.getChildAt(i).setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams params = mFrameLayoutVideoScreen.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.installation_process_video_view_height);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mFrameLayoutVideoScreen.setLayoutParams(params);
        setActionBarVisible(true);

        // Focus controls come back only outside infrared mode, which matches
        // updateFocusViewVisibility.
        if (!isInfraredMode) {
            mFocusAllView.setVisibility(View.VISIBLE);
        }

        updateManualMenuVisibility(false);
        if (isMessageMaskShown) {
            mLinealLayoutMessageMask.setVisibility(View.GONE);
        }
    }

    @Override public void initActionBarTitle() {
        setActionBarTitle(R.string.action_bar_title_installation_process);
    }

    /**
     * Marks calibration as active whatever the argument is. Only visible=true starts the
     * presenter's analysis.
     */
    @Override public void setManualCalibrationVisible(boolean visible) {
        isCalibrationActive = true;
        if (visible) {
            presenter.startAnalysis();
        }
    }

    /**
     * false sends the second rectangle. true records a MANUAL install and shows the completion
     * view.
     */
    @Override public void setCalibrationInfoVisible(boolean visible) {
        if(!visible) {
            ManualRectangle rectangle = mDrawingView.getSecondsManualRectangle();
            if (rectangle != null) {
                presenter.sendCalibrationRequest(new CalibrationRequest(1, rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom()), true);
            }
        } else {
            analyticsTracker.putString("Installed", String.valueOf(true), true);
            analyticsTracker.putInt("InstalledType", CalibrationMode.MANUAL.ordinal(), true);
            showAnalysisCompleted();
        }
    }

    @Override public void onManualModeSelected() {
        isManualCalibrationMode = true;
        mDrawingView.updateButtonVisibility();
        showManualCalibrationStep();
    }

    @Override public void onAutoModeSelected() {
        isManualCalibrationMode = false;
        showVisionStep();
    }

    @Override public void onFinished() {
        super.hideProgress();
    }

    @Override public void onCompleteLater() {
        recordDisabledInstallation();
    }

    @Override public void showAnalysisView() {
    }

    @Override public void hideAnalysisView() {
    }

    /**
     * Completion reported this way shows the drawing in its ERROR state.
     */
    @Override public void showAnalysisCompletedView() {
        showDrawingError();
    }

    /**
     * Restarts the analysis only while calibration is still marked active.
     */
    @Override public void showCalibrationModeError() {
        if(isCalibrationActive) {
            presenter.startAnalysis();
        }
    }

    /**
     * Clears the active flag. Only enabled=true finishes the activity, and it does so without
     * setting a result.
     */
    @Override public void setFocusButtonsEnabled(boolean enabled) {
        isCalibrationActive = false;
        if (enabled) {
            finish();
        }
    }

    @Override public void onProgress(int messageId) {
        super.showProgress(messageId);
    }

    /**
     * During calibration, Back opens the same mode-specific dialog as Cancel instead of leaving
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (isCalibrationActive) {
            if (isManualCalibrationMode) {
                processController.showManualCompleteLaterDialog();
            } else {
                processController.showCompleteLaterDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * onStart registers only if not already registered, so the subscription lasts across stop and
     * start cycles until this unregister.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        isCalibrationActive = false;
        EventBus.getDefault().unregister(this);
    }

    @Override protected void onPause() {
        super.onPause();
        InstallerAppBaseApplicationNew.clearForeground();
    }

    /**
     * Marks the app as in the foreground, which onPause clears, and captures panel positions after
     * the next layout.
     */
    @Override protected void onResume() {
        super.onResume();
        InstallerAppBaseApplicationNew.markForeground();
        captureViewPositions();
    }

    @Override protected void onStart() {
        super.onStart();
        // The flags are set before startAnalysis so that the first callbacks continue both the
        // preview loop and the thumbnail loop.
        isStarted = true;
        isThumbnailRefreshing = true;
        startAnalysis();
        displayKeeper.requestNetwork(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Clearing the flags ends both loops once their in-flight callbacks return.
     */
    @Override public void onStop() {
        super.onStop();
        isStarted = false;
        isThumbnailRefreshing = false;
        displayKeeper.releaseNetwork();
    }

    /**
     * Acts only when this activity is the current one. No connection, mobile data, or Wi-Fi on an
     * SSID other than the saved one stops the scheduler and posts WifiStateEvent(false), which
     * this class handles below. Wi-Fi on the saved SSID restarts the scheduler instead.
     */
    @Subscribe public void onEventMainThread(DeviceFoundEvent connectionEvent) {
        if (currentActivityName.equals(InstallationProcessActivity.class.getName())) {
            if (connectionEvent.device == NetworkUtils.ConnectionType.TYPE_NOT_CONNECTED || connectionEvent.device == NetworkUtils.ConnectionType.TYPE_MOBILE_CONNECTED || (connectionEvent.device
                    == NetworkUtils.ConnectionType.TYPE_WIFI_CONNECTED && !WifiConnectionManager.getInstance().getSavedSsid().equals(NetworkUtils.getCurrentSsid()))) {
                CGIServiceScheduler.stopScheduling(this);
                EventBus.getDefault().post(new WifiStateEvent(false));
            }
            if (connectionEvent.device == NetworkUtils.ConnectionType.TYPE_WIFI_CONNECTED && WifiConnectionManager.getInstance().getSavedSsid().equals(NetworkUtils.getCurrentSsid())) {
                CGIServiceScheduler.startHowAmI(this);
                WifiConnectionManager.resetFlags();
            }
        }
    }

    /**
     * Static. Set when Wi-Fi is lost so that the next enabled event restarts the stream once.
     */
    static boolean resumePending;

    /**
     * true hides the dialogs and resumes the stream only if a loss interrupted it. false shows the
     * lost-connection dialog, schedules a reconnect, cancels running downloads and shows the
     * second most recent snapshot.
     */
    @Subscribe public void onEventMainThread(WifiStateEvent event) {
        if (event.enabled) {
            hideConnectionLostDialog();
            hideProgress();
            if (resumePending) {
                startAnalysis();
                resumePending = false;
            }
        } else {
            showConnectionLostDialog(this);
            WifiConnectionManager.getInstance().scheduleReconnect(this);
            cancelPendingTasks();
            resumePending = true;
            mPreviewImageView.setImageBitmap(previousBitmap);
            mPreviewImageView.setAdjustViewBounds(true);
        }
    }

    /**
     * Clears the active flag and closes the screen without setting a result.
     */
    @Override public void showFocusModeError() {
        isCalibrationActive = false;
        finish();
    }

    @Override public void onWifiConnected() {
        hideConnectionLostDialog();
    }

    @Override public void onWifiFailed() {
        showConnectionLostDialog(this);
    }
}

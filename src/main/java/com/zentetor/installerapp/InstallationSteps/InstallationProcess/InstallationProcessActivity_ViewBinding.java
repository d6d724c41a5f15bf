/*
 * Wires InstallationProcessActivity to its layout: given the root view, it looks up each widget by
 * id into the activity's fields and attaches click listeners that call the activity's handler
 * methods. Views that carry a listener are also kept in this object's own fields, because unbind
 * needs them to detach the listeners after the activity's fields are cleared. The constructor must
 * run after the layout exists under source, and unbind may run only once; a second call throws.
 * Follows ButterKnife's Unbinder contract.
 */
package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentetor.installerapp.CustomViews.RectangleDrawer.DrawingView;
import com.zentetor.installerapp.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds one activity's bindings; a new instance is needed for each binding pass, since unbind
 * leaves this one spent.
 */
public class InstallationProcessActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared and makes a
     * further unbind throw.
     */
    private InstallationProcessActivity target;

    /**
     * This and the following view fields each keep a view with a listener attached, held only so
     * unbind can remove the listener.
     */
    private View manualActionMenuView;

    private View focusNearView;

    private View focusFarView;

    private View focusAutoView;

    private View openFocusOptionView;

    private View resetCalibrationView;

    private View saveCalibrationView;

    /**
     * Reset and save have a second pair of buttons, kept here, whose clicks go to the animation
     * handler methods.
     */
    private View resetAnimationView;

    private View saveAnimationView;

    /**
     * Each lookup throws if the id is absent under source or the view has another type, so a
     * layout missing any of these widgets fails here, with only the fields before the failing
     * lookup already set.
     */
    public InstallationProcessActivity_ViewBinding(final InstallationProcessActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, so it is reassigned before
        // every such block.
        View view;
        // The quoted description only feeds the error message when the lookup fails; it does not
        // affect binding.
        target.mAnalysisContentTextView = Utils.findRequiredViewAsType(source, R.id.analysis_content_text, "field 'mAnalysisContentTextView'", TextView.class);
        target.mClibrationInfo = Utils.findRequiredViewAsType(source, R.id.tv_clibration_info, "field 'mClibrationInfo'", TextView.class);
        target.mAnalysisPercentageTextView = Utils.findRequiredViewAsType(source, R.id.tv_analysis_percentage, "field 'mAnalysisPercentageTextView'", TextView.class);
        target.mWalkStraightMessage = Utils.findRequiredViewAsType(source, R.id.tv_walk_straight_message, "field 'mWalkStraightMessage'", TextView.class);
        target.mAnalysisGif = Utils.findRequiredViewAsType(source, R.id.analysis_gif, "field 'mAnalysisGif'", GifImageView.class);
        target.mTargetIcon = Utils.findRequiredViewAsType(source, R.id.iv_target_icon, "field 'mTargetIcon'", ImageView.class);
        target.mFrameLayoutVideoScreen = Utils.findRequiredViewAsType(source, R.id.fl_video_screen, "field 'mFrameLayoutVideoScreen'", FrameLayout.class);
        target.mLinearLayoutProcessDescription = Utils.findRequiredViewAsType(source, R.id.ll_process_description, "field 'mLinearLayoutProcessDescription'", LinearLayout.class);
        target.mLinearLayoutAnalysisGif = Utils.findRequiredViewAsType(source, R.id.ll_analysis_process_view, "field 'mLinearLayoutAnalysisGif'", LinearLayout.class);
        target.mLinearLayoutManualCalibration = Utils.findRequiredViewAsType(source, R.id.ll_manual_calibration_view, "field 'mLinearLayoutManualCalibration'", LinearLayout.class);
        target.mLinearLayoutAnalysisCompleted = Utils.findRequiredViewAsType(source, R.id.ll_analysis_completed, "field 'mLinearLayoutAnalysisCompleted'", LinearLayout.class);
        target.mInstallationProcess = Utils.findRequiredViewAsType(source, R.id.ll_installation_process, "field 'mInstallationProcess'", LinearLayout.class);
        target.mInstallationProcessParent = Utils.findRequiredViewAsType(source, R.id.fl_installation_process_parent, "field 'mInstallationProcessParent'", FrameLayout.class);
        target.mLinearLayoutAnalysisText = Utils.findRequiredViewAsType(source, R.id.ll_analysis_text_view, "field 'mLinearLayoutAnalysisText'", LinearLayout.class);
        // Field names and ids need not match; only the id has to exist in the layout.
        target.mLinealLayoutMessageMask = Utils.findRequiredViewAsType(source, R.id.in_depth_walking_message_view, "field 'mLinealLayoutMessageMask'", LinearLayout.class);
        target.mArrowIconImageView = Utils.findRequiredViewAsType(source, R.id.iv_arrow_icon, "field 'mArrowIconImageView'", ImageView.class);
        target.mLinealLayoutVideoProgressBar = Utils.findRequiredViewAsType(source, R.id.ll_installation_process_progress_bar, "field 'mLinealLayoutVideoProgressBar'", LinearLayout.class);
        // Bound as a field only; no listener is attached to this button here.
        target.mBottomButton = Utils.findRequiredViewAsType(source, R.id.btn_start_analysis, "field 'mBottomButton'", Button.class);
        target.mPreviewImageView = Utils.findRequiredViewAsType(source, R.id.iv_activity_watch_tv, "field 'mPreviewImageView'", ImageView.class);
        target.mTouchScreenImageView = Utils.findRequiredViewAsType(source, R.id.iv_touch_screen, "field 'mTouchScreenImageView'", ImageView.class);
        // Found untyped first because the same view gets both a typed field and a listener; the
        // description names both so a missing view reports the field and the method.
        view = Utils.findRequiredView(source, R.id.iv_manual_action_menu, "field 'mManualActionMenu' and method 'manualActionMenuViewClicked'");
        target.mManualActionMenu = Utils.castView(view, R.id.iv_manual_action_menu, "field 'mManualActionMenu'", ImageView.class);
        // Stored so unbind can detach the listener even after the activity's field is cleared.
        manualActionMenuView = view;
        // ButterKnife's debouncer ignores further clicks on any view bound this way until a
        // re-enable posted to the main thread has run, so a fast double tap calls the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.manualActionMenuViewClicked();
            }
        });
        // A plain lookup; when several ids are missing, the first lookup in this order is the one
        // that throws.
        target.mThumbnailImageView = Utils.findRequiredViewAsType(source, R.id.iv_small_thumbnail_thermal_mode, "field 'mThumbnailImageView'", ImageView.class);
        // Focus near, focus far and focus auto follow the same find, cast, store, listen sequence
        // as the menu icon.
        view = Utils.findRequiredView(source, R.id.btn_focus_near, "field 'mFocusNearButton' and method 'focusNearButtonClicked'");
        target.mFocusNearButton = Utils.castView(view, R.id.btn_focus_near, "field 'mFocusNearButton'", Button.class);
        focusNearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.focusNearButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_focus_far, "field 'mFocusFarButton' and method 'focusFarButtonClicked'");
        target.mFocusFarButton = Utils.castView(view, R.id.btn_focus_far, "field 'mFocusFarButton'", Button.class);
        focusFarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.focusFarButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_focus_animation_auto, "field 'mFocusAutoButton' and method 'focusAutoButtonClicked'");
        target.mFocusAutoButton = Utils.castView(view, R.id.btn_focus_animation_auto, "field 'mFocusAutoButton'", Button.class);
        focusAutoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.focusAutoButtonClicked();
            }
        });
        // Cast to ImageButton rather than Button, so the layout must declare an ImageButton or
        // subclass at this id.
        view = Utils.findRequiredView(source, R.id.iv_open_focus_option, "field 'mOpenFocusOptionButton' and method 'openFocusViewClicked'");
        target.mOpenFocusOptionButton = Utils.castView(view, R.id.iv_open_focus_option, "field 'mOpenFocusOptionButton'", ImageButton.class);
        openFocusOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openFocusViewClicked();
            }
        });
        // These four containers are bound only as fields, with no listeners.
        target.mFocusMinusPlusView = Utils.findRequiredViewAsType(source, R.id.ll_focus_minus_plus_view, "field 'mFocusMinusPlusView'", FrameLayout.class);
        target.mFocusAutoTextView = Utils.findRequiredViewAsType(source, R.id.ll_focus_auto_view, "field 'mFocusAutoTextView'", FrameLayout.class);
        target.mFocusAllView = Utils.findRequiredViewAsType(source, R.id.include_focus_all_views, "field 'mFocusAllView'", FrameLayout.class);
        target.mManualMenuAllView = Utils.findRequiredViewAsType(source, R.id.include_manual_menu_all_views, "field 'mManualMenuAllView'", FrameLayout.class);
        // Bound to the custom DrawingView type; a plain View at this id would fail the cast.
        target.mDrawingView = Utils.findRequiredViewAsType(source, R.id.drawing_view, "field 'mDrawingView'", DrawingView.class);
        // Bound only for its listener: no activity field receives it, so the description names
        // just the method.
        view = Utils.findRequiredView(source, R.id.btn_edit_calibration_reset, "method 'resetCalibrationDetails'");
        resetCalibrationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resetCalibrationDetails();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_edit_calibration_save, "method 'saveCalibrationDetails'");
        saveCalibrationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveCalibrationDetails();
            }
        });
        // The animation pair follows the same listener-only pattern; their handlers differ from
        // the plain reset and save.
        view = Utils.findRequiredView(source, R.id.btn_edit_calibration_reset_animation, "method 'animationButtonResetClicked'");
        resetAnimationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.animationButtonResetClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_edit_calibration_save_animation, "method 'animationButtonSaveClicked'");
        saveAnimationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.animationButtonSaveClicked();
            }
        });
    }

    /**
     * Clears the activity's view fields first and then detaches every listener, so after it
     * returns neither the activity points at its views nor the stored views point back at the
     * activity through a listener.
     */
    @Override
    public void unbind() {
        // A local copy keeps the activity reachable after the field is cleared on the next lines.
        InstallationProcessActivity target = this.target;
        // A second call finds target null and fails instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a call that throws partway still counts as
        // done.
        this.target = null;

        target.mAnalysisContentTextView = null;
        target.mClibrationInfo = null;
        target.mAnalysisPercentageTextView = null;
        target.mWalkStraightMessage = null;
        target.mAnalysisGif = null;
        target.mTargetIcon = null;
        target.mFrameLayoutVideoScreen = null;
        target.mLinearLayoutProcessDescription = null;
        target.mLinearLayoutAnalysisGif = null;
        target.mLinearLayoutManualCalibration = null;
        target.mLinearLayoutAnalysisCompleted = null;
        target.mInstallationProcess = null;
        target.mInstallationProcessParent = null;
        target.mLinearLayoutAnalysisText = null;
        target.mLinealLayoutMessageMask = null;
        target.mArrowIconImageView = null;
        target.mLinealLayoutVideoProgressBar = null;
        target.mBottomButton = null;
        target.mPreviewImageView = null;
        target.mTouchScreenImageView = null;
        target.mManualActionMenu = null;
        target.mThumbnailImageView = null;
        target.mFocusNearButton = null;
        target.mFocusFarButton = null;
        target.mFocusAutoButton = null;
        target.mOpenFocusOptionButton = null;
        target.mFocusMinusPlusView = null;
        target.mFocusAutoTextView = null;
        target.mFocusAllView = null;
        target.mManualMenuAllView = null;
        target.mDrawingView = null;

        // Each anonymous listener captures target, so removing it drops the view's path back to
        // the activity.
        manualActionMenuView.setOnClickListener(null);
        manualActionMenuView = null;
        focusNearView.setOnClickListener(null);
        focusNearView = null;
        focusFarView.setOnClickListener(null);
        focusFarView = null;
        focusAutoView.setOnClickListener(null);
        focusAutoView = null;
        openFocusOptionView.setOnClickListener(null);
        openFocusOptionView = null;
        resetCalibrationView.setOnClickListener(null);
        resetCalibrationView = null;
        saveCalibrationView.setOnClickListener(null);
        saveCalibrationView = null;
        resetAnimationView.setOnClickListener(null);
        resetAnimationView = null;
        saveAnimationView.setOnClickListener(null);
        saveAnimationView = null;
    }
}

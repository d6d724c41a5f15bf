/*
 * Builds the modal dialogs of the onboarding screen with DialogUtils.createStyledDialog and maps
 * each button to a call on OnBoardingDialogListener, which OnBoardingActivity implements. The same
 * listener method can sit behind different buttons: retryOnboard is on the positive button of both
 * the cloud-error and not-connected dialogs. The listener, not the dialog, decides what each
 * choice leads to. Each method swallows any exception from building or showing, in which case no
 * dialog appears and no callback runs.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.R;

public class OnBoardingDialogs {

    private OnBoardingDialogListener listener;
    private Context context;

    /**
     * Takes the listener before the context, the reverse of NetworkSettingsDialogs' constructor.
     */
    public OnBoardingDialogs(OnBoardingDialogListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * The callbacks are attached in the reverse order of the network settings dialogs, so which
     * listener method each button calls depends on the onNegative and onPositive builder methods.
     */
    public void showInternetErrorDialog() {
        try {
            // With cancelable(false), neither back nor an outside touch closes this dialog; only
            // its two buttons do.
            DialogUtils.createStyledDialog(context).title(R.string.on_boarding_click_on_onboard_button_internet_error_dialog_massage_title)
                    .content(R.string.on_boarding_click_on_onboard_button_internet_error_dialog_massage_content).positiveText(R.string.on_boarding_click_on_onboard_button_internet_error_dialog_massage_positive)
                    .negativeText(R.string.on_boarding_click_on_onboard_button_internet_error_dialog_massage_negative).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.onDialogRetry();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.onDialogCancelled();
                        }
                    }).cancelable(false).show();
        } catch (Exception e) {
            // Failing to show the dialog is ignored.
        }
    }

    /**
     * Shown when cloud mode is off at onboard time. The positive button leads back to sign-in
     * through retryOnboard, and the negative one falls back to completeOnboardingFromDialog.
     */
    public void showCloudErrorDialog() {
        try {
            DialogUtils.createStyledDialog(context).title(R.string.on_boarding_click_on_onboard_button_cloud_error_dialog_massage_title)
                    .content(R.string.on_boarding_click_on_onboard_button_cloud_error_dialog_massage_content).positiveText(R.string.on_boarding_click_on_onboard_button_cloud_error_dialog_massage_positive)
                    .negativeText(R.string.on_boarding_click_on_onboard_button_cloud_error_dialog_massage_negative).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.completeOnboardingFromDialog();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.retryOnboard();
                        }
                    }).cancelable(false).show();
        } catch (Exception e) {
            // Failing to show the dialog is ignored.
        }
    }

    /**
     * A single-button notice with no callback; the user corrects the name and presses onboard
     * again.
     */
    public void showInvalidCameraNameDialog() {
        try {
            DialogUtils.createStyledDialog(context).title(R.string.on_boarding_invalid_camera_name_dialog_massage_title)
                    .content(R.string.on_boarding_invalid_camera_name_dialog_massage_content).positiveText(R.string.on_boarding_invalid_camera_name_dialog_massage_positive).show();
        } catch (Exception e) {
            // Failing to show the dialog is ignored.
        }
    }

    /**
     * Shown on entry when online but cloud mode is off. Only the positive button has a callback,
     * and back dismisses the dialog (cancelable true) while an outside touch does not.
     */
    public void showNotConnectedDialog() {
        try {
            DialogUtils.createStyledDialog(context).title(R.string.on_boarding_dialog_massage_not_connected_to_cloud_when_user_enter_to_page_title)
                    .content(R.string.on_boarding_dialog_massage_not_connected_to_cloud_when_user_enter_to_page_content).positiveText(R.string.on_boarding_dialog_massage_not_connected_to_cloud_when_user_enter_to_page_positive)
                    .negativeText(R.string.on_boarding_dialog_massage_not_connected_to_cloud_when_user_enter_to_page_negative).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.retryOnboard();
                        }
                    }).cancelable(true).canceledOnTouchOutside(false).show();
        } catch (Exception e) {
            // Failing to show the dialog is ignored.
        }
    }

    /**
     * Offered after a cloud step fails. The positive button restarts the whole onboarding through
     * onboardFromDialog, and the negative one falls back to completeOnboardingAfterFailure. Both
     * back and outside touches are blocked.
     */
    public void showCompletionFailedDialog() {
        try {
            DialogUtils.createStyledDialog(context).title(R.string.on_boarding_completion_failed_dialog_message_title)
                    .content(R.string.on_boarding_completion_failed_dialog_message_content).positiveText(R.string.on_boarding_completion_failed_dialog_message_positive)
                    .negativeText(R.string.on_boarding_completion_failed_dialog_message_negative).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.completeOnboardingAfterFailure();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.onboardFromDialog();
                        }
                    }).canceledOnTouchOutside(false).cancelable(false).show();
        } catch (Exception e) {
            // Failing to show the dialog is ignored.
        }
    }

    /**
     * Shown when no email is stored. The positive button leads to sign-in through
     * retryOnboardFromDialog, and the negative one ends the screen through cancelOnboarding.
     */
    public void showNoEmailDialog() {
        try {
            DialogUtils.createStyledDialog(context).title(R.string.on_boarding_no_email_to_write_pending_device_on_title)
                    .content(R.string.on_boarding_no_email_to_write_pending_device_on_content).positiveText(R.string.on_boarding_no_email_to_write_pending_device_on_positive)
                    .negativeText(R.string.on_boarding_no_email_to_write_pending_device_on_negative).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.cancelOnboarding();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.retryOnboardFromDialog();
                        }
                    }).cancelable(false).show();
        } catch (Exception e) {
            // Failing to show the dialog is ignored.
        }
    }

    /**
     * A notice with no callback, shown both when the pending store refuses the record and when the
     * server message says "already assigned".
     */
    public void showAlreadyAssignedDialog() {
        try {
            DialogUtils.createStyledDialog(context).title(R.string.on_boarding_device_already_assigned_title)
                    .content(R.string.on_boarding_device_already_assigned_content).positiveText(R.string.on_boarding_device_already_assigned_positive_action).show();
        } catch (Exception e) {
            // Failing to show the dialog is ignored.
        }
    }

}

/*
 * Builds the dashboard's confirmation and error dialogs and sends the user's choices back through
 * a DashboardDialogListener. The lock-down dialogs embed an inflated summary view that reads the
 * network, onboarding and calibration state from AppPreferences each time it is shown. Only the
 * Wi-Fi disconnect dialog is kept in the dialog field, which is what lets dismissDialog close it
 * and prevents it from being stacked. Every builder swallows exceptions, so a dialog that fails to
 * show produces no callback.
 */
package com.zentetor.installerapp.InstallationSteps.Dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.OnBoardingState;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraStore;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.connectivity.WifiConnectionManager;
import com.zentetor.installerapp.preferences.AppPreferences;

public class DashboardDialogs {
    private Context context;
    /**
     * Only showWifiDisconnectDialog assigns this field, so it always refers to the latest Wi-Fi
     * disconnect dialog and never to any of the others.
     */
    public MaterialDialog dialog;
    private AppPreferences settings;
    private DashboardDialogListener listener;

    public DashboardDialogs(Context context, DashboardDialogListener listener) {
        this.context = context;
        this.listener = listener;
        this.settings = AppPreferences.getInstance();
    }

    public void showAlreadyOnboardedDialog() {
        // Exceptions from building or showing are discarded, so on failure nothing appears and the
        // caller gets no signal.
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.dashboard_on_boarding_already_done_title)
                    .content(R.string.dashboard_on_boarding_already_done_content)
                    .positiveText(R.string.dashboard_on_boarding_already_done_positive)
                    .show();
        } catch (Exception ignore) {
        }

    }

    /**
     * There is no negative button, so the only way out without updating is dismissing the dialog,
     * and that does not call the listener.
     */
    public void showFirmwareUpdateDialog() {
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.force_update_firmware_dialog_title)
                    .content(R.string.force_update_firmware_dialog_content)
                    .positiveText(R.string.force_update_firmware_dialog_positive_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction which) {
                            listener.onFirmwareUpdateConfirmed();
                        }
                    }).show();
        } catch (Exception ignore) {
        }
    }

    /**
     * The confirm button always reports true, whatever isUplinkSystem is. The argument only
     * chooses the message text inside the embedded view.
     */
    public void showLockDownAllDialog(boolean isUplinkSystem) {
        // Inflation happens outside the try block, so an error while inflating or binding the
        // summary reaches the caller instead of being swallowed.
        View customLockDownView = inflateLockDownView(isUplinkSystem);
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.lockdown_dialog_message_all_title)
                    .titleColor(context.getResources().getColor(R.color.lockdown_custom_view_title_text_color))
                    .customView(customLockDownView, true)
                    .positiveText(R.string.lockdown_dialog_message_positive_text)
                    .negativeText(R.string.lockdown_dialog_message_negative_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction which) {
                            listener.onLockDownConfirmed(true);
                        }
                    })
                    .show();
        } catch (Exception ignore) {
        }

    }

    /**
     * Mirrors showLockDownAllDialog, but confirming reports false; again, isUplinkSystem only
     * affects the embedded message.
     */
    public void showLockDownWifiOnlyDialog(boolean isUplinkSystem) {
        View customLockDownView = inflateLockDownView(isUplinkSystem);
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.lockdown_dialog_message_wifi_only_title)
                    .titleColor(context.getResources().getColor(R.color.lockdown_custom_view_title_text_color))
                    .customView(customLockDownView, true)
                    .positiveText(R.string.lockdown_dialog_message_positive_text)
                    .negativeText(R.string.lockdown_dialog_message_negative_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction which) {
                            listener.onLockDownConfirmed(false);
                        }
                    })
                    .show();
        } catch (Exception ignore) {
        }

    }

    public void showTimeUpdateDialog() {
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.update_time_dialog_message_title)
                    .content(R.string.update_time_dialog_message_content)
                    .positiveText(R.string.update_time_dialog_message_positive_text)
                    .negativeText(R.string.update_time_dialog_message_negative_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction which) {
                            listener.onTimeUpdateConfirmed();
                        }
                    })
                    .show();
        } catch (Exception ignore) {
        }
    }

    /**
     * The content is message1, a space, the saved SSID, a space, then message2. If the SSID were
     * null, string concatenation would insert the text "null".
     */
    public void showWifiDisconnectDialog() {
        try {
            String wifiSSID = WifiConnectionManager.getInstance().getSavedSsid();
            String message1 = context.getString(R.string.dashboard_wifi_disconnect_dialog_content1_text);
            String message2 = context.getString(R.string.dashboard_wifi_disconnect_dialog_content2_text);
            String dialogContent = message1 + " " + wifiSSID + " " + message2;
            // A new dialog is built only when the tracked one is absent or hidden, so repeated
            // calls while it is visible do not stack copies.
            if (dialog == null || !dialog.isShowing()) {
                // cancelable(false) forces the user to press a button, so exactly one of the
                // confirmed or cancelled callbacks fires.
                dialog = DialogUtils.createStyledDialog(context)
                        .title(R.string.dashboard_wifi_disconnect_dialog_title_text)
                        .content(dialogContent)
                        .positiveText(R.string.disconnect_wifi_disconnect_dialog_positive_text)
                        .negativeText(R.string.disconnect_wifi_disconnect_dialog_negative_text)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                                listener.onWifiDisconnectConfirmed();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                                listener.onWifiDisconnectCancelled();
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        } catch (Exception ignore) {
        }
    }

    public void showLockDownFailedDialog() {
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.lockdown_dialog_message_failed_title)
                    .positiveText(R.string.lockdown_dialog_message_failed_positive_text)
                    .show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Touching outside does not close this one; the user must press the button.
     */
    public void showStaticIpFailedDialog() {
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.network_settings_dialog_set_static_ip_failed_title)
                    .positiveText(R.string.pending_device_dialog_massage_warning_positive)
                    .canceledOnTouchOutside(false)
                    .show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Only the positive button has a callback, so declining closes the dialog without notifying
     * the listener.
     */
    public void showTimeOrKeyFailedDialog() {
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.dashboard_set_camera_time_or_secret_key_failed_dialog_message_title)
                    .content(R.string.dashboard_set_camera_time_or_secret_key_failed_dialog_message_content)
                    .positiveText(R.string.dashboard_set_camera_time_or_secret_key_failed_dialog_message_positive)
                    .negativeText(R.string.dashboard_set_camera_time_or_secret_key_failed_dialog_message_negative)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction which) {
                            listener.onTimeOrKeyRetry();
                        }
                    })
                    .show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Closes only the dialog held in the field, meaning the Wi-Fi disconnect dialog; dialogs from
     * the other methods are not tracked and stay open.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Works out a three-way onboarding state and then picks the matching label for the summary
     * view.
     */
    private void bindOnBoardSection(View view) {
        TextView onBoardSectionLabel = (TextView) view.findViewById(R.id.tv_lockdown_onboard_content);
        OnBoardingState cameraOnBoardingState;
        // The status is stored as an enum ordinal, so reordering OnBoardingState constants would
        // change how saved values are read. A missing key reads as NOT_ONBOARDED.
        int deviceStatus = settings.getInt("onboardDeviceCurrentStatus", OnBoardingState.NOT_ONBOARDED.ordinal(), true);

        if (deviceStatus == OnBoardingState.DONE.ordinal())
            cameraOnBoardingState = OnBoardingState.DONE;
        else {
            String serialNumber = settings.getString("serialNumber", "", true);
            boolean isCloudMode = settings.getBoolean("CloudConnectivityMode", false, false);

            // PENDING needs both cloud connectivity mode and a pending record for the stored
            // serial number. Failing either falls back to NOT_ONBOARDED.
            if (isCloudMode && PendingCameraStore.hasPendingCamera(serialNumber)) {
                cameraOnBoardingState = OnBoardingState.PENDING;
            } else {
                cameraOnBoardingState = OnBoardingState.NOT_ONBOARDED;
            }
        }

        // Comparing ordinals here picks the same branch as comparing the enum constants directly.
        if (cameraOnBoardingState.ordinal() == OnBoardingState.DONE.ordinal()) {
            onBoardSectionLabel.setText(context.getResources()
                    .getString(R.string.camera_setup_on_board_settings_section_sub_status_onboarded));
        } else if (cameraOnBoardingState.ordinal() == OnBoardingState.PENDING.ordinal()) {
            onBoardSectionLabel.setText(context.getResources()
                    .getString(R.string.camera_setup_on_board_settings_section_sub_status_pending));
        } else {
            onBoardSectionLabel.setText(context.getResources()
                    .getString(R.string.camera_setup_on_board_settings_section_sub_status_not_onboarded));
        }
    }

    /**
     * Shows the addressing mode and, on the next line, the stored IP address.
     */
    private void bindNetworkSection(View view) {
        TextView networkSectionLabel = (TextView) view.findViewById(R.id.tv_lockdown_network_content);

        // The DHCP flag is stored as a string. Boolean.valueOf yields true only for "true" in any
        // letter case, so any other stored text is treated as static IP. When the key is missing,
        // the resource default is turned into a string first.
        boolean isDhcp = Boolean.valueOf(
                settings.getString("NetworkDHCPMode",
                        String.valueOf(context.getResources().getBoolean(R.bool.network_settings_dhcp_default)), true)
        );

        String statusString;
        if (isDhcp) {
            statusString = context.getResources().getString(R.string.camera_setup_network_settings_section_sub_title_dhcp);
        } else {
            statusString = context.getResources().getString(R.string.camera_setup_network_settings_section_sub_title_static_ip);
        }
        // The label becomes the mode text, a line break, then the stored address, or nothing after
        // the break if no address is saved.
        statusString += "\n" + settings.getString("IpAddress", "", true);
        networkSectionLabel.setText(statusString);
    }

    private void bindCalibrationSection(View view) {
        TextView calibrationSectionLabel = (TextView) view.findViewById(R.id.tv_lockdown_calibration_content);

        // Like the DHCP flag, Installed is stored as text and defaults to "false", so only a
        // stored "true" shows the installed label.
        boolean isInstalled = Boolean.valueOf(
                settings.getString("Installed",
                        String.valueOf(false), true)
        );

        String statusString;
        if (isInstalled) {
            statusString = context.getResources().getString(R.string.camera_setup_analysis_section_sub_title_installed);
        } else {
            statusString = context.getResources().getString(R.string.camera_setup_analysis_section_sub_title_not_installed);
        }
        calibrationSectionLabel.setText(statusString);
    }

    /**
     * Based on isUplink the right message is appeared
     */
    private void setLockDownMessage(boolean isUplink, TextView lockDownMessageLabel) {
        // The uplink case describes locking down everything; otherwise the text covers
        // Wi-Fi-connected devices only.
        if (isUplink) {
            lockDownMessageLabel.setText(R.string.lockdown_dialog_message_all_content);
        } else {
            lockDownMessageLabel.setText(R.string.lockdown_dialog_message_wifi_only_content);
        }
    }

    /**
     * Inflates with no parent and without attaching, because the dialog adds the view through
     * customView. The message is set first and then the three sections are filled from
     * preferences, so each dialog shows the values current when it opens.
     */
    private View inflateLockDownView(boolean isUplinkSystem) {
        View customLockDownView = LayoutInflater.from(context).inflate(R.layout.lockdown_custom_dialog_view, null, false);

        TextView lockDownMessageLabel = (TextView) customLockDownView.findViewById(R.id.tv_lockdown_content);
        setLockDownMessage(isUplinkSystem, lockDownMessageLabel);

        bindNetworkSection(customLockDownView);
        bindOnBoardSection(customLockDownView);
        bindCalibrationSection(customLockDownView);

        return customLockDownView;
    }

}

/*
 * Shows two modal confirmation dialogs for the network settings screen and turns each button press
 * into a call on the NetworkSettingsView passed in. Both dialogs are built through
 * DialogUtils.createStyledDialog with the stored context and cannot be dismissed by touching
 * outside. Each wraps building and showing in a catch-all, so a failure leaves no dialog and runs
 * no callback.
 */
package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.R;

public class NetworkSettingsDialogs {

    /**
     * Context used to build every dialog; it must still be able to show a window when a dialog is
     * requested.
     */
    private Context context;
    private NetworkSettingsView listener;

    public NetworkSettingsDialogs(Context context, NetworkSettingsView listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Asks whether to keep pending edits. The positive button hands control to listener.onApply
     * and the negative one to listener.goBack, so leaving without saving is the listener's job.
     */
    public void showSaveChangesDialog(){
        try {
            DialogUtils.createStyledDialog(context).title(R.string.network_settings_dialog_save_changes_title)
                    .content(R.string.network_settings_dialog_save_changes_content).positiveText(R.string.network_settings_dialog_save_changes_positive)
                    .negativeText(R.string.network_settings_dialog_save_changes_negative).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.onApply();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.goBack();
                        }
                    }).canceledOnTouchOutside(false).show();

        } catch (Exception e) {
            // Failing to show the dialog is ignored.
        }
    }

    /**
     * Offered after a static address could not be set. "Try again" repeats listener.setDhcpEnabled
     * with the same dhcpEnabled flag the caller passed, captured as final for the callback. Cancel
     * ends the step through listener.onFinish.
     */
    public void showStaticIpFailedDialog(final boolean dhcpEnabled){
        try {
            DialogUtils.createStyledDialog(context).title(R.string.network_settings_dialog_set_static_ip_failed_title)
                    .content(R.string.network_settings_dialog_set_static_ip_failed_content).positiveText(R.string.network_settings_dialog_try_again)
                    .negativeText(R.string.network_settings_dialog_cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.setDhcpEnabled(dhcpEnabled);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            listener.onFinish();
                        }
                    }).canceledOnTouchOutside(false).show();
        } catch (Exception e) {
            // Failing to show the dialog is ignored.
        }
    }

}

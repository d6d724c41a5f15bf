/*
 * Builds the pending-device screen's dialogs from DialogUtils' styled builder, with text taken
 * from string resources. Only the delete confirmation has an action: its positive button passes
 * the index the dialog was built with to the DeleteListener given at construction. Each show
 * method catches any exception raised while building or showing, so a dialog that fails is simply
 * not displayed.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.R;

public class PendingDeviceDialogs {
    private DeleteListener listener;
    private Context context;

    public PendingDeviceDialogs(DeleteListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * A single-button notice with no click handler, so pressing the button only closes the dialog.
     */
    public void showNoInternetDialog() {

        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.pending_device_dialog_massage_no_internet_title)
                    .content(R.string.pending_device_dialog_massage_no_internet_content)
                    .positiveText(R.string.pending_device_dialog_massage_no_internet_positive)
                    .show();
        } catch (Exception e) {
        }

    }

    /**
     * The content is the resource text, a space, the device name and a question mark, for example
     * "<text> Camera 1?". The index is captured by the click callback, so it should still refer to
     * the same row when the user confirms.
     */
    public void showDeleteConfirmDialog( final int index, String deviceName) {
        try {
        String pendingContent = context.getResources().getString(R.string.pending_device_dialog_massage_delete_item_content)
                + " " + deviceName + "?";
        DialogUtils.createStyledDialog(context)
                .title(R.string.pending_device_dialog_massage_delete_item_title)
                .content(pendingContent)
                .positiveText(R.string.pending_device_dialog_massage_delete_item_positive)
                .negativeText(R.string.pending_device_dialog_massage_delete_item_negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button reports; the negative button has no handler and
                        // just closes the dialog.
                        listener.onDeleteConfirmed(index);
                    }
                })
                .show();
        } catch (Exception e) {
        }
    }

    /**
     * The content is the first resource text, the device name and the second resource text,
     * separated by spaces; the only button closes the dialog.
     */
    public void showWarningDialog(String firstDeviceName) {
        try {
        String warningContent = context.getResources().getString(R.string.pending_device_dialog_massage_warning_content1)
                + " " + firstDeviceName + " " + context.getResources().getString(R.string.pending_device_dialog_massage_warning_content2);
        DialogUtils.createStyledDialog(context)
                .title(R.string.pending_device_dialog_massage_warning_title)
                .content(warningContent)
                .positiveText(R.string.pending_device_dialog_massage_warning_positive)
                .show();
        } catch (Exception e) {
        }
    }
}

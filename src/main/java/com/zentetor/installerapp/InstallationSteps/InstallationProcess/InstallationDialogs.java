package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.R;

/**
 * Builds the installation dialogs and forwards the user's choices to the listener given at
 * construction.
 */
public class InstallationDialogs {

    private CalibrationModeListener listener;

    private Context context;

    public InstallationDialogs(CalibrationModeListener handler, Context context) {
        listener = handler;
        this.context = context;
    }

    public void showCompleteLaterDialog() {
        // Any exception while building or showing the dialog is caught and dropped, so the caller
        // gets no signal that nothing appeared.
        try {
            DialogUtils.createStyledDialog(context)
                    .a(R.string.installation_process_complete_later_dialog_message_title)
                    .c(R.string.installation_process_complete_later_dialog_message_content)
                    .e(R.string.installation_process_complete_later_dialog_message_positive_text)
                    .h(R.string.installation_process_complete_later_dialog_message_negative_text)
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Fires for the button action registered here. The dialog cannot be
                            // dismissed by tapping outside.
                            listener.onCompleteLater();
                        }
                    })
                    .b(false).c();
        } catch (Exception e) {

        }
    }

    /**
     * Same flow as showCompleteLaterDialog, with manual-calibration text and the same negative
     * label.
     */
    public void showManualCompleteLaterDialog() {
        try {
            DialogUtils.createStyledDialog(context)
                    .a(R.string.installation_process_manual_calibration_complete_later_dialog_message_title)
                    .c(R.string.installation_process_manual_calibration_complete_later_dialog_message_content)
                    .e(R.string.installation_process_manual_calibration_complete_later_dialog_message_positive_text)
                    .h(R.string.installation_process_complete_later_dialog_message_negative_text)
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            listener.onCompleteLater();
                        }
                    })
                    .b(false).c();
        } catch (Exception e) {

        }
    }

    public void showCalibrationModeDialog() {
        DialogUtils.createStyledDialog(context)
                .a(R.string.installation_process_select_calibration_mode_title)
                .a(new CharSequence[]{context.getString(R.string.installation_process_select_calibration_mode_auto),
                        context.getString(R.string.installation_process_select_calibration_mode_manual)})
                .a(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The choice is matched by comparing the label text against the auto
                        // string. Any other item, including a changed label, selects manual mode.
                        if (text.toString().equals(context.getString(R.string.installation_process_select_calibration_mode_auto))) {
                            listener.onAutoModeSelected();
                        } else {
                            listener.onManualModeSelected();
                        }
                    }
                }).c();
    }

    /**
     * Information only: it has a single OK button and no callback.
     */
    public void showMinimumRectanglesDialog() {
        DialogUtils.createStyledDialog(context)
                .a(R.string.installation_process_manual_calibration_minimum_rectangles_title)
                .c(R.string.installation_process_manual_calibration_minimum_rectangles_content)
                .e(R.string.installation_process_manual_calibration_minimum_rectangles_content_ok)
                .c();
    }
}

/*
 * Builds the installation step's styled dialogs from DialogUtils and routes the user's answers to
 * the CalibrationModeListener given at construction. The two complete-later dialogs call
 * onCompleteLater only from their positive button, and the negative button just closes them. The
 * mode picker calls onAutoModeSelected or onManualModeSelected, and the minimum-rectangles notice
 * reports nothing back. The stored context supplies both the dialog host and the strings compared
 * during selection.
 */
package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.R;

public class InstallationDialogs {

    private CalibrationModeListener listener;

    private Context context;

    public InstallationDialogs(CalibrationModeListener handler, Context context) {
        listener = handler;
        this.context = context;
    }

    /**
     * Any exception while building or showing is swallowed, so a failure leaves no dialog and no
     * callback.
     */
    public void showCompleteLaterDialog() {
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.installation_process_complete_later_dialog_message_title)
                    .content(R.string.installation_process_complete_later_dialog_message_content)
                    .positiveText(R.string.installation_process_complete_later_dialog_message_positive_text)
                    .negativeText(R.string.installation_process_complete_later_dialog_message_negative_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            listener.onCompleteLater();
                        }
                    })
                    .canceledOnTouchOutside(false).show();
        } catch (Exception e) {

        }
    }

    /**
     * Same flow as showCompleteLaterDialog with manual-calibration title, content and positive
     * text; the negative text is shared.
     */
    public void showManualCompleteLaterDialog() {
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.installation_process_manual_calibration_complete_later_dialog_message_title)
                    .content(R.string.installation_process_manual_calibration_complete_later_dialog_message_content)
                    .positiveText(R.string.installation_process_manual_calibration_complete_later_dialog_message_positive_text)
                    .negativeText(R.string.installation_process_complete_later_dialog_message_negative_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            listener.onCompleteLater();
                        }
                    })
                    .canceledOnTouchOutside(false).show();
        } catch (Exception e) {

        }
    }

    /**
     * Not wrapped in try, so exceptions here reach the caller. There are no buttons; picking an
     * item is the answer.
     */
    public void showCalibrationModeDialog() {
        DialogUtils.createStyledDialog(context)
                .title(R.string.installation_process_select_calibration_mode_title)
                .items(new CharSequence[]{context.getString(R.string.installation_process_select_calibration_mode_auto),
                        context.getString(R.string.installation_process_select_calibration_mode_manual)})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The choice is matched by text rather than position, so any item other
                        // than the auto string, here only the manual entry, counts as manual.
                        if (text.toString().equals(context.getString(R.string.installation_process_select_calibration_mode_auto))) {
                            listener.onAutoModeSelected();
                        } else {
                            listener.onManualModeSelected();
                        }
                    }
                }).show();
    }

    /**
     * Informational only: one OK button and no callback, so the listener hears nothing.
     */
    public void showMinimumRectanglesDialog() {
        DialogUtils.createStyledDialog(context)
                .title(R.string.installation_process_manual_calibration_minimum_rectangles_title)
                .content(R.string.installation_process_manual_calibration_minimum_rectangles_content)
                .positiveText(R.string.installation_process_manual_calibration_minimum_rectangles_content_ok)
                .show();
    }
}

/*
 * Builds and shows the app's MaterialDialogs dialogs with one shared colour, font and dismissal
 * style. createStyledDialog returns an unshown builder that every show method extends with its own
 * title, content and buttons before calling show(). The network error dialog runs IpValidator on
 * the three addresses and maps the result to a title and message through two private switch
 * helpers. The camera info dialog lists values read from AppPreferences, and the calibration
 * dialog calls back into a DashboardView when its positive button is pressed.
 */
package com.zentetor.installerapp.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.InstallationSteps.Dashboard.DashboardView;
import com.zentetor.installerapp.InstallationSteps.NetworkSettings.IpValidator;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.preferences.AppPreferences;

public class DialogUtils {

    /**
     * Returns the builder rather than a dialog, so callers can chain title, content and buttons
     * before show(); canceledOnTouchOutside(false) means a tap outside the dialog does not close
     * it, so the user must press a button.
     */
    public static MaterialDialog.Builder createStyledDialog(Context context)
    {
        return new MaterialDialog.Builder(context)
                .backgroundColor(ContextCompat.getColor(context, R.color.saros_dialog_message_background_color))
                .contentColor(ContextCompat.getColor(context, R.color.saros_dialog_message_content_text_color))
                .titleColor(ContextCompat.getColor(context, R.color.saros_dialog_message_title_text_color))
                .negativeColor(ContextCompat.getColor(context, R.color.saros_dialog_message_action_text_color))
                .positiveColor(ContextCompat.getColor(context, R.color.saros_dialog_message_action_text_color))
                .typeface(Typeface.create("Roboto-Regular", Typeface.NORMAL),
                        Typeface.create("Roboto-Medium", Typeface.BOLD))
                .widgetColor(ContextCompat.getColor(context, R.color.saros_dialog_message_action_text_color))
                .canceledOnTouchOutside(false);

    }

    /**
     * Maps each of the four failing validation results to its own title string; any other result
     * falls to the default and gives an empty title.
     */
    private static String getValidationErrorTitle (Context context, IpValidator.ValidationResult result){
        String validationError;

        switch (result){

            case INVALID_IP_ADDRESS:
                validationError = context.getResources().getString(R.string.network_settings_error_dialog_invalid_ip_title);
                break;

            case INVALID_MASK_ADDRESS:
                validationError = context.getResources().getString(R.string.network_settings_error_dialog_invalid_mask_title);
                break;

            case INVALID_GATEWAY_ADDRESS:
                validationError = context.getResources().getString(R.string.network_settings_error_dialog_invalid_gateway_title);
                break;

            case FAILURE_MATCH:
                validationError = context.getResources().getString(R.string.network_settings_error_dialog_match_error_title);
                break;

            default:
                validationError = "";
                break;
        }

        return validationError;
    }

    /**
     * The positive button calls showCalibrationDone on the given dashboard view; the negative
     * button has no callback of its own.
     */
    public static void showRestartCalibrationDialog(Context context, final DashboardView dashboardView)
    {
        DialogUtils.createStyledDialog(context)
                .title(R.string.installation_process_restart_clibration_dialog_message_title)
                .content(R.string.installation_process_restart_clibration_dialog_message_content)
                .positiveText(R.string.installation_process_restart_clibration_dialog_message_positive_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dashboardView.showCalibrationDone();
                    }
                })
                .negativeText(R.string.installation_process_restart_clibration_dialog_message_negative_text)
                .show();
    }

    /**
     * The addresses are validated once for the title and again for the content, and the two
     * helpers read the same result; for a result neither switch handles, both title and content
     * come out empty.
     */
    public static void showNetworkErrorDialog(Context context, String ipAddress, String maskAddress, String gatewayAddress) {
        DialogUtils.createStyledDialog(context)
                .title(getValidationErrorTitle(context, IpValidator.validate(ipAddress, maskAddress, gatewayAddress)))
                .content(getValidationErrorContent(context, IpValidator.validate(ipAddress, maskAddress, gatewayAddress)))
                .positiveText(R.string.login_failure_dialog_positive_text)
                .show();
    }

    /**
     * The three invalid-address results share one general message, while FAILURE_MATCH gets its
     * own; any other result keeps the initial empty string.
     */
    private static String getValidationErrorContent (Context context, IpValidator.ValidationResult result){
        String validationError = "";

        switch (result){

            case INVALID_IP_ADDRESS:
            case INVALID_MASK_ADDRESS:
            case INVALID_GATEWAY_ADDRESS:
                validationError = context.getResources().getString(R.string.network_settings_error_dialog_content);
                break;

            case FAILURE_MATCH:
                validationError = context.getResources().getString(R.string.network_settings_error_dialog_match_error_content);
                break;

            default:
                break;
        }

        return validationError;
    }

    public static void showCameraInfoDialog(Context context){
        DialogUtils.createStyledDialog(context)
        .title(R.string.camera_info_title)
        .content(buildCameraInfoText(context))
        .positiveText(R.string.login_failure_dialog_positive_text)
        .show();
    }

    /**
     * Builds five lines, each "label:   value" ended by a newline, e.g. "Model name:   X\n" when
     * the label string reads "Model name" and "cameraName" holds "X".
     */
    private static String buildCameraInfoText(Context context){
        StringBuilder versions = new StringBuilder();

        AppPreferences appPreferences = AppPreferences.getInstance();

        versions.append(context.getString(R.string.camera_info_model_name));
        versions.append(":   ");
        // A missing key yields the empty default, so the line still appears with nothing after the
        // colon.
        versions.append(appPreferences.getString("cameraName", "", true));
        versions.append("\n");

        versions.append(context.getString(R.string.camera_info_model_number));
        versions.append(":   ");
        versions.append(appPreferences.getString("ModelNumber", "", true));
        versions.append("\n");

        versions.append(context.getString(R.string.camera_info_mac_number));
        versions.append(":   ");
        versions.append(appPreferences.getString("macAddress", "", true));
        versions.append("\n");

        versions.append(context.getString(R.string.camera_info_firmware_version));
        versions.append(":   ");
        versions.append(appPreferences.getString("firmwareVersion", "", true));
        versions.append("\n");

        versions.append(context.getString(R.string.camera_info_serial_number));
        versions.append(":   ");
        versions.append(appPreferences.getString("serialNumber", "", true));
        versions.append("\n");

        return versions.toString();
    }
}

/*
 * Builds the camera chooser's modal dialogs and turns each button press into a call on a
 * CameraChooserCallback. The credential dialogs write what the user enters through
 * CameraCredentials. The wrong-credentials and change-credentials dialogs are built once, kept in
 * fields and shown again on later calls. Two static flags on CameraChooserActivity act as shared
 * state: credentialsSubmitted decides whether the wrong-password hint is visible, and
 * addUserRequested stops the change-credentials dialog from appearing. Building and showing each
 * dialog run inside catch-all blocks, so a failure there leaves no dialog on screen and no
 * callback made.
 */
package com.zentetor.installerapp.InstallationSteps.CameraChooser;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.util.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraChooserDialogs {
    /**
     * The connection-failed and permission dialogs use this callback, and the permission dialog
     * also uses the stored context; the credential and terms dialogs use the callback passed to
     * their own show method.
     */
    private CameraChooserCallback callback;
    /**
     * Replaced by a new dialog on each showConnectionFailedDialog call; the getter returns the
     * latest one, or null before the first call.
     */
    private MaterialDialog connectionFailedDialog;
    /**
     * Built on the first showWrongCredentialsDialog call and reused afterwards, so its fields keep
     * whatever the user last typed.
     */
    private MaterialDialog wrongCredentialsDialog;
    /**
     * Built on first use by showChangeDefaultCredentialsDialog and reused; its own positive
     * handler shows it again after a rejected entry.
     */
    private MaterialDialog changeCredentialsDialog;
    private Context context;

    public CameraChooserDialogs(CameraChooserCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Wires the eye icon in a credentials layout so it flips the password field between masked and
     * plain text. showPassword is a one-element array so the click listener can change a flag the
     * caller created. Each tap inverts the flag, swaps the icon and the transformation, then puts
     * the caret back at its saved position.
     */
    private void bindPasswordToggle(final Context context, final boolean[] showPassword, View dialogCustomView) {
        final EditText passwordField = (EditText) dialogCustomView.findViewById(R.id.et_camera_password);
        final ImageView showPasswordIcon = (ImageView) dialogCustomView.findViewById(R.id.iv_set_credential_show_password);
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword[0] = !showPassword[0];
                int selectionStart = passwordField.getSelectionStart();
                if(showPassword[0]){
                    showPasswordIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_show_password_icon));
                    // A null transformation shows the raw characters.
                    passwordField.setTransformationMethod(null);
                } else {
                    showPasswordIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_hide_password_icon));
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                }
                passwordField.setSelection(selectionStart);
            }
        });
    }

    /**
     * Accepts a password that has at least one lowercase letter, one uppercase letter and one
     * digit, each checked by a lookahead; the trailing .+ rejects the empty string. Example:
     * "Cam3ra" passes, while "camera3" fails because it has no uppercase letter.
     */
    private boolean isValidPassword(String password) {
        Pattern pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).+$");
        Matcher patternMatch = pattern.matcher(password);
        return patternMatch.find();
    }

    public MaterialDialog getConnectionFailedDialog() {
        return connectionFailedDialog;
    }

    /**
     * Shows a credentials prompt after a login is rejected. The first call inflates the layout,
     * focuses the password field, binds the password toggle, then builds and shows the dialog,
     * whose listeners keep the callback passed on that call. Later calls reuse the cached dialog,
     * but only when it is not already showing, so a call made while it is open does nothing.
     */
    public void showWrongCredentialsDialog(final Context context, final CameraChooserCallback callback) {
        try {
            if (wrongCredentialsDialog == null) {
                final boolean[] showPassword = {false};
                View dialogCustomView = LayoutInflater.from(context).inflate(R.layout.custom_credentials_dialog, null, false);
                ((EditText)dialogCustomView.findViewById(R.id.et_camera_password)).requestFocus();
                bindPasswordToggle(context, showPassword, dialogCustomView);
                wrongCredentialsDialog = DialogUtils.createStyledDialog(context)
                        .title(R.string.dialog_massage_wrong_credentials_title)
                        .customView(dialogCustomView, true)
                        .positiveText(R.string.dialog_massage_wrong_credentials_positive)
                        .negativeText(R.string.dialog_massage_wrong_credentials_negative)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Positive button: the entered name and password are saved both as
                                // the Base64 auth key and as the default name and password, and
                                // the API manager instance is reset before a new session starts.
                                String userName = ((EditText)dialog.findViewById(R.id.et_camera_user_name)).getText().toString();
                                String password = ((EditText)dialog.findViewById(R.id.et_camera_password)).getText().toString();
                                CameraCredentials.saveAuthKey(CameraCredentials.encodeCredentials(userName, password));
                                CameraCredentials.saveDefaultUserName(userName);
                                CameraCredentials.saveDefaultPassword(password);
                                com.zentetor.installerapp.NexusAPI.NexusApiManager.resetInstance();
                                callback.onStartSession();
                                // Set after onStartSession, so if this dialog comes up again the
                                // next show reveals the wrong-password hint.
                                CameraChooserActivity.credentialsSubmitted = true;
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Negative button: stored credentials go back to their defaults
                                // before the caller is told the connection failed.
                                CameraCredentials.resetAllCredentials();
                                callback.onConnectFailed();
                            }
                        }).cancelable(false).show();
            } else if (!wrongCredentialsDialog.isShowing()) {
                // Only after the user has submitted credentials is the wrong-password hint made
                // visible; on the first build the hint keeps whatever visibility the layout gives
                // it.
                if (CameraChooserActivity.credentialsSubmitted) {
                    wrongCredentialsDialog.findViewById(R.id.tv_wrong_password).setVisibility(View.VISIBLE);
                } else {
                    wrongCredentialsDialog.findViewById(R.id.tv_wrong_password).setVisibility(View.GONE);
                }
                wrongCredentialsDialog.show();
            }
        } catch (Exception e) {}
    }

    /**
     * Builds a fresh retry/cancel dialog for the camera that failed to connect and stores it in
     * connectionFailedDialog. The message joins the two string resources around cameraName with
     * single spaces, for example "A" + " " + "Cam 1" + " " + "B". retryIndex is captured and
     * handed back on retry, while cancel calls resetConnecting. This builder does not mark the
     * dialog non-cancelable.
     */
    public void showConnectionFailedDialog(Context context, String cameraName, final int retryIndex) {
        try {
            Resources resources = context.getResources();
            String contentFirst = resources.getString(R.string.choose_camera_alert_dialog_connection_failed_content1);
            String contentSecond = resources.getString(R.string.choose_camera_alert_dialog_connection_failed_content2);
            String content = contentFirst + " " + cameraName + " " + contentSecond;
            connectionFailedDialog = DialogUtils.createStyledDialog(context)
                    .title(R.string.choose_camera_alert_dialog_connection_failed_title)
                    .content(content)
                    .positiveText(R.string.choose_camera_alert_dialog_connection_failed_positive_text)
                    .negativeText(R.string.choose_camera_alert_dialog_connection_failed_negative_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            callback.onRetryConnect(retryIndex);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            callback.resetConnecting();
                        }
                    }).show();
        } catch (Exception e) {}
    }

    /**
     * Uses the constructor's context and callback: the positive button asks for the location
     * permission again, and the negative button calls onExitApp.
     */
    public void showPermissionNotAllowedDialog() {
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.choose_camera_permission_not_allowed_title)
                    .content(R.string.choose_camera_permission_not_allowed_content)
                    .positiveText(R.string.choose_camera_permission_not_allowed_positive_text)
                    .negativeText(R.string.choose_camera_permission_not_allowed_negative_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            callback.onRequestLocationPermission();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            callback.onExitApp();
                        }
                    })
                    .show();
        } catch (Exception e) {}
    }

    /**
     * Shows the terms text from NetworkUtils in a dialog that back and outside touches cannot
     * close; the only button set here calls onTermsAccepted. The layout is inflated before the try
     * block, so an exception from inflation reaches the caller.
     */
    public void showTermsOfUseDialog(final Context context, final CameraChooserCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.term_of_use_dialog, null, false);
        ((TextView)contentView.findViewById(R.id.tv_term_of_use_dialog)).setText(NetworkUtils.getTermsOfUseText(context));
        ((TextView)contentView.findViewById(R.id.tv_term_of_use_dialog)).setMovementMethod(LinkMovementMethod.getInstance());
        try {
            DialogUtils.createStyledDialog(context)
                    .title(R.string.terms_of_use_dialog_title)
                    .customView(contentView, true)
                    .positiveText(R.string.terms_of_use_dialog_positive_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            callback.onTermsAccepted();
                        }
                    })
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .show();
        } catch (Exception e) {}
    }

    /**
     * Asks the user to replace the default camera password, building the dialog on the first call
     * and re-showing it on later calls when it is not already up. The text watchers that hide the
     * error line are attached on the re-show path.
     */
    public void showChangeDefaultCredentialsDialog(final Context context, final CameraChooserCallback callback) {
        // The dialog is never built or shown while addUserRequested is set.
        if (!CameraChooserActivity.addUserRequested) {
            try {
                if (changeCredentialsDialog == null) {
                    changeCredentialsDialog = DialogUtils.createStyledDialog(context)
                            .title(R.string.dialog_massage_change_default_credentials_title)
                            .customView(R.layout.change_default_credentials_dialog, true)
                            .positiveText(R.string.dialog_massage_save_credentials_positive)
                            .negativeText(R.string.dialog_massage_wrong_credentials_negative)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The checks run in order and the first one that fails sets
                                    // the error text: first a confirmed password equal to "admin"
                                    // in any letter case, then a mismatch or an empty field, then
                                    // the character rule of isValidPassword. Example:
                                    // "Admin"/"Admin" gets the admin error even though it would
                                    // also fail isValidPassword, and "Abc1"/"Abc2" gets the
                                    // mismatch error.
                                    String password = ((EditText) dialog.findViewById(R.id.et_change_default_camera_password)).getText().toString();
                                    String confirmPassword = ((EditText) dialog.findViewById(R.id.et_change_default_camera_confirm_password)).getText().toString();
                                    if (password.equals(confirmPassword) && password.equalsIgnoreCase("admin")) {
                                        ((TextView) dialog.findViewById(R.id.tv_change_default_camera_confirm_not_matched))
                                                .setText(context.getResources().getString(R.string.dialog_massage_wrong_credentials_confirm_password_admin_error));
                                    } else if (!password.equals(confirmPassword) || password.isEmpty() || confirmPassword.isEmpty()) {
                                        ((TextView) dialog.findViewById(R.id.tv_change_default_camera_confirm_not_matched))
                                                .setText(context.getResources().getString(R.string.dialog_massage_wrong_credentials_confirm_password_not_matched_error));
                                    } else if (!isValidPassword(password)) {
                                        ((TextView) dialog.findViewById(R.id.tv_change_default_camera_confirm_not_matched))
                                                .setText(context.getResources().getString(R.string.dialog_massage_wrong_credentials_validation_password_error));
                                    } else {
                                        // On success the stored default user name is sent with the
                                        // new password, and the return skips the error display.
                                        callback.onCredentialsSubmitted(CameraCredentials.getDefaultUserName(), password);
                                        return;
                                    }
                                    ((TextView) dialog.findViewById(R.id.tv_change_default_camera_confirm_not_matched)).setVisibility(View.VISIBLE);
                                    changeCredentialsDialog.show();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Negative button: credentials are reset, then a connection
                                    // failure is reported, the same as in the wrong-credentials
                                    // dialog.
                                    CameraCredentials.resetAllCredentials();
                                    callback.onConnectFailed();
                                }
                            }).cancelable(false).show();
                } else if(!changeCredentialsDialog.isShowing()) {
                    changeCredentialsDialog.show();
                    // One watcher serves both password fields and hides the error line as soon as
                    // either field's text changes.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            changeCredentialsDialog.findViewById(R.id.tv_change_default_camera_confirm_not_matched).setVisibility(View.GONE);
                        }

                        @Override
                        public void afterTextChanged(Editable s) { }
                    };
                    ((EditText) changeCredentialsDialog.findViewById(R.id.et_change_default_camera_password)).addTextChangedListener(textWatcher);
                    ((EditText) changeCredentialsDialog.findViewById(R.id.et_change_default_camera_confirm_password)).addTextChangedListener(textWatcher);
                }
            } catch (Exception e) {}
        }
    }
}

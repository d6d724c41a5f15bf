/*
 * Runs the camera setup dashboard, which shows three tappable sections: network settings,
 * onboarding and depth analysis. Each section is drawn from values stored in AppPreferences, so
 * the same redraw methods serve camera replies, returns from the child activities and preference
 * changes. Camera commands go out through the DashboardCameraCommands presenter, and results come
 * back through the DashboardView overrides; dialog choices come back through the
 * DashboardDialogListener overrides. EventBus events report discovery and Wi-Fi state, and the
 * static CGIRestartService.restarting flag gates back presses and disconnect dialogs during a
 * reboot. onCreate builds the presenter, onStart registers for events, and onResume registers the
 * preference listener and sends the status requests.
 */
package com.zentetor.installerapp.InstallationSteps.Dashboard;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.ForceUpdate.ForceUpdateConfig;
import com.zentetor.installerapp.InstallationSteps.InstallationProcess.CalibrationMode;
import com.zentetor.installerapp.InstallationSteps.InstallationProcess.InstallationProcessActivity;
import com.zentetor.installerapp.InstallationSteps.NetworkSettings.NetworkSettingActivity;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.OnBoardingActivity;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.OnBoardingState;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.SecretKeyStore;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.OnboardedDevicesStore;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraStore;
import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.NexusAPI.CGIConnectionService;
import com.zentetor.installerapp.NexusAPI.CGIRestartService;
import com.zentetor.installerapp.NexusAPI.CGIServiceScheduler;
import com.zentetor.installerapp.NexusAPI.callbacks.CameraPresenter;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.connectivity.NetworkBinder;
import com.zentetor.installerapp.connectivity.WifiConnectionManager;
import com.zentetor.installerapp.connectivity.WifiStateListener;
import com.zentetor.installerapp.events.messages.BondStateEvent;
import com.zentetor.installerapp.events.messages.DeviceFoundEvent;
import com.zentetor.installerapp.events.messages.DiscoveryFinishedEvent;
import com.zentetor.installerapp.events.messages.DiscoveryStartedEvent;
import com.zentetor.installerapp.events.messages.ScanStateEvent;
import com.zentetor.installerapp.events.messages.WifiStateEvent;
import com.zentetor.installerapp.lockdown.LockdownSnackbar;
import com.zentetor.installerapp.util.DateTimeUtils;
import com.zentetor.installerapp.util.NetworkUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DashboardMainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, DashboardDialogListener, DashboardView, DashboardNavigator, WifiStateListener {

    /**
     * Counts consecutive timeout replies to the onboarding status request. It is capped at 5 in
     * onOnboardingStatusFailed and reset by any status reply or non-timeout failure.
     */
    public int timeoutRetries = 0;
    /**
     * Counts system info polls. It is capped at 20 in onSystemInfoFailed and reset in
     * onSystemInfoReceived.
     */
    public int statusRetries = 0;
    /**
     * Counts network interface retries. It is capped at 10 in showNetworkInfoError and reset in
     * onNetworkSettingsReceived.
     */
    public int connectionRetries = 0;

    /**
     * These request codes only need to be distinct; onActivityResult matches them to tell which
     * child activity returned.
     */
    private static final int ONBOARDING_ACTIVITY_RESULT = 222;
    private static final int INSTALLATION_ACTIVITY_RESULT = 333;
    private static final int NETWORKSETTING_ACTIVITY_RESULT = 111;
    /**
     * The singleton is assigned in onCreate. Keys read with true as the last argument are the ones
     * onSharedPreferenceChanged matches against the name plus getKeySuffix(true).
     */
    private AppPreferences appPreferences;

    private DashboardCameraCommands presenter;
    private DashboardDialogs controller;
    /**
     * Stays null until the lock-down button is first pressed, which is why every use checks for
     * null.
     */
    private LockdownSnackbar progressPopup;

    @BindView(R.id.btn_lock_down)
    public Button mLockDownButton;

    @BindView(R.id.fl_dashboard_parent)
    public FrameLayout mOnBoardParentView;

    @BindView(R.id.ll_section_3_camera_analysis)
    public LinearLayout mSection3CameraAnalysis;

    @BindView(R.id.ll_section_2_on_board)
    public LinearLayout mSection2OnBoard;

    @BindView(R.id.ll_section_1_network_settings)
    public LinearLayout mSection1NetworkSettings;

    /**
     * Taken from the launching intent's "wifiConnectedDevice" extra and handed to
     * setConnectedDevice in onCreate.
     */
    private ScanResult wifiConnectedDevice = null;
    /**
     * Set in onCreate and cleared by the first onResume, so the one-time camera requests go out
     * once per activity instance.
     */
    private boolean firstResume;
    /**
     * Set once lock down is confirmed. After that a lost Wi-Fi event leaves camera setup instead
     * of scheduling a reconnect, and a restored Wi-Fi event does not hide the progress bar.
     */
    private boolean waitingForDevice;
    /**
     * Holds DateTimeUtils.isDeviceTimeOff() from the last date-time reply, and stays false until
     * one arrives. When true, tapping onboarding asks to update the camera time before the secret
     * key is sent.
     */
    private boolean devicePendingOnboard;
    private boolean onboardSucceeded;
    /**
     * True while an onboarding status request is outstanding. Onboarding taps and
     * updateOnboardSection do nothing until setOnboardingLoading(false) clears it.
     */
    private boolean retrievingOnboardStatus;
    /**
     * Set on a RESULT_OK return from network settings and cleared after one success alert.
     */
    private boolean returnedFromNetworkSettings;

    /**
     * Requests a network in onStart and releases it in onStop, so it holds the network only while
     * the activity is visible.
     */
    private NetworkBinder connectionMonitor;

    /**
     * Called on resume and before each lock-down dialog, so the bar never stays over a dialog or a
     * returning screen.
     */
    private void dismissTimeoutPopup() {
        if (progressPopup != null && progressPopup.isShown()) {
            progressPopup.dismiss();
        }
    }

    /**
     * Makes sure a key exists before reading it. The reply arrives as onSecretKeySent, which opens
     * onboarding, or as onSecretKeyFailed, which shows a retry dialog.
     */
    private void resumeOnboarding() {
        SecretKeyStore.ensureSecretKey();
        presenter.sendSecretKey(SecretKeyStore.getSecretKey());
    }

    private void enableLockDownButton() {
        mLockDownButton.setEnabled(true);
    }

    private void startLockDown() {
        // Each press builds a new bar and replaces the reference, so later checks only see the
        // latest bar.
        progressPopup = LockdownSnackbar.makeLockdownBar(mOnBoardParentView, 8000, this);
        progressPopup.show();
    }

    /**
     * Only the onboarding and analysis sections are redrawn here. The network section is redrawn
     * by the network callbacks and by preference changes.
     */
    private void refreshSections() {
        updateOnboardSection();
        updateAnalysisSection();
    }

    /**
     * The three listeners are attached in setupSections; the first one opens the network settings
     * screen.
     */
    private View.OnClickListener sectionOneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openNetworkSettings();
        }
    };

    private View.OnClickListener sectionTwoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onOnboardSectionClicked();
        }
    };
    private View.OnClickListener sectionThreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAnalysisSectionClicked();
        }
    };

    /**
     * Sets the fixed titles and puts the network section into a retrieving state until the
     * interface reply or a preference change redraws it. This must run after ButterKnife.bind,
     * because it reads the bound section views.
     */
    private void setupSections() {
        ((TextView) mSection1NetworkSettings.findViewById(R.id.dashboard_section_title)).setText(getResources().getString(R.string.camera_setup_network_settings_section_title));
        ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_title)).setText(getResources().getString(R.string.camera_setup_on_board_section_title));
        ((TextView) mSection3CameraAnalysis.findViewById(R.id.dashboard_section_title)).setText(getResources().getString(R.string.camera_setup_analysis_section_title));
        ((TextView) mSection1NetworkSettings.findViewById(R.id.dashboard_section_sub_title)).setText("");
        ((TextView) mSection1NetworkSettings.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.network_settings_retrieving_network_info_dashboard_title_message));
        showProgress(0);
        mSection1NetworkSettings.setOnClickListener(sectionOneClickListener);
        mSection2OnBoard.setOnClickListener(sectionTwoClickListener);
        mSection3CameraAnalysis.setOnClickListener(sectionThreeClickListener);
    }

    /**
     * The return is handled in onActivityResult. RESULT_OK re-reads the camera's date, time and
     * interface, and result code 123 only redraws from stored values.
     */
    private void openNetworkSettings() {
        Intent intent = new Intent(this, NetworkSettingActivity.class);
        ActivityCompat.startActivityForResult(this, intent, NETWORKSETTING_ACTIVITY_RESULT, null);
    }

    /**
     * Taps are ignored while status is loading. If the stored status is DONE or the serial is in
     * OnboardedDevicesStore, only a dialog is shown. If the camera time is off, the time dialog
     * comes first, and confirming it runs setCameraTime, onDateTimeSetSuccess, retryRestart and a
     * reboot. Otherwise the secret key is sent at once.
     */
    private void onOnboardSectionClicked() {
        if (!retrievingOnboardStatus) {
            // A missing status defaults to the NOT_ONBOARDED ordinal, and a missing serial
            // defaults to an empty string until system info has been saved.
            int onboardStatus = appPreferences.getInt("onboardDeviceCurrentStatus", OnBoardingState.NOT_ONBOARDED.ordinal(), true);
            String serialNumber = appPreferences.getString("serialNumber", "", true);
            if (OnBoardingState.DONE.ordinal() == onboardStatus || OnboardedDevicesStore.isOnboarded(serialNumber)) {
                controller.showAlreadyOnboardedDialog();
            } else {

                if (devicePendingOnboard) {
                    controller.showTimeUpdateDialog();
                } else {
                    resumeOnboarding();
                }
            }
        }
    }

    /**
     * Reached only from onSecretKeySent, so onboarding opens only after the camera accepted the
     * key.
     */
    private void openOnBoarding() {
        Intent intent = new Intent(this, OnBoardingActivity.class);
        ActivityCompat.startActivityForResult(this, intent, ONBOARDING_ACTIVITY_RESULT, null);
    }

    /**
     * Reached when retryRestart gives up after its reboot attempts.
     */
    private void cancelRestart() {
        controller.showStaticIpFailedDialog();
    }

    /**
     * "Installed" is stored as a string. Boolean.valueOf yields true only for "true", ignoring
     * case, and the default "false" yields false. An analysed camera asks before recalibrating;
     * otherwise the installation screen opens directly.
     */
    private void onAnalysisSectionClicked() {
        Boolean cameraAnalyzed = Boolean.valueOf(appPreferences.getString("Installed", String.valueOf(false), true));
        if (cameraAnalyzed) {
            DialogUtils.showRestartCalibrationDialog(this, this);
        } else {
            openInstallation();
        }
    }


    /**
     * Also reached from showCalibrationDone. A RESULT_OK return shows the depth analysis success
     * alert.
     */
    private void openInstallation() {
        Intent intent = new Intent(this, InstallationProcessActivity.class);
        ActivityCompat.startActivityForResult(this, intent, INSTALLATION_ACTIVITY_RESULT, null);
    }

    /**
     * Re-sending the key is all a restart of onboarding does; onSecretKeySent then reopens the
     * onboarding screen.
     */
    private void restartOnboarding() {
        resumeOnboarding();
    }

    /**
     * For an installed camera the status line depends on "InstalledType": MANUAL and AUTO each get
     * a text, and any other value, such as the DISABLED default, leaves the line as it was. For
     * example, "Installed" = "true" with the AUTO ordinal shows the installed subtitle and the
     * auto text.
     */
    private void updateAnalysisSection() {
        Boolean cameraAnalyzed = Boolean.valueOf(appPreferences.getString("Installed", String.valueOf(false), true));
        if (cameraAnalyzed) {
            ((TextView) mSection3CameraAnalysis.findViewById(R.id.dashboard_section_sub_title)).setText(getResources().getString(R.string.camera_setup_analysis_section_sub_title_installed));
            int calibrationType = appPreferences.getInt("InstalledType", CalibrationMode.DISABLED.ordinal(), true);
            if (calibrationType==CalibrationMode.MANUAL.ordinal()) {
                ((TextView) mSection3CameraAnalysis.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_analysis_settings_section_manual));
            } else if (calibrationType==CalibrationMode.AUTO.ordinal()) {
                ((TextView) mSection3CameraAnalysis.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_analysis_settings_section_auto));
            }
        } else {
            ((TextView) mSection3CameraAnalysis.findViewById(R.id.dashboard_section_sub_title)).setText(getResources().getString(R.string.camera_setup_analysis_section_sub_title_not_installed));
            ((TextView) mSection3CameraAnalysis.findViewById(R.id.dashboard_section_sub_title_status)).setText("");
        }
    }

    /**
     * Combines three sources keyed by the stored serial number. The first is the camera-reported
     * flag "cameraIsOnboardedFromCamera": -1 unknown, 0 not onboarded, 1 onboarded. The second is
     * the local OnboardedDevicesStore and PendingCameraStore. The third is the stored
     * "onboardDeviceCurrentStatus", used as a fallback when no user is logged in.
     */
    private void updateOnboardSection() {
        if (!retrievingOnboardStatus) {

            int onboardingStatusFromCamera = appPreferences.getInt("cameraIsOnboardedFromCamera", -1, true);
            String serialNumber = appPreferences.getString("serialNumber", "", true);
            String cameraName = "";

            // A user counts as logged in when "lastConnectedEmail" is non-empty. Unlike the camera
            // keys, it is read with false as the last argument.
            boolean userLoggedIn = !(AppPreferences.getInstance().getString("lastConnectedEmail", "", false).isEmpty());

            if (userLoggedIn) {
                // The onboarded name is only looked up when logged in; otherwise cameraName stays
                // empty, and the final line writes an empty subtitle.
                cameraName = OnboardedDevicesStore.getOnboardedName(serialNumber);
            }

            // DONE when a stored onboarded name exists. PENDING when there is a pending entry for
            // this serial and a logged-in user, and then the pending name is shown instead.
            // NOT_ONBOARDED otherwise. Only the -1 branch reads this value.
            int pendingCameraValue;
            if (!cameraName.isEmpty()) {
                pendingCameraValue = OnBoardingState.DONE.ordinal();
            } else if (cameraName.isEmpty() && PendingCameraStore.hasPendingCamera(serialNumber) && userLoggedIn) {
                pendingCameraValue = OnBoardingState.PENDING.ordinal();
                cameraName = PendingCameraStore.getCameraNameBySerial(serialNumber);
            } else {
                pendingCameraValue = OnBoardingState.NOT_ONBOARDED.ordinal();

            }

            boolean isOnboarded = OnboardedDevicesStore.isOnboarded(serialNumber);
            // The camera says not onboarded. With a pending entry, the pending text and the name
            // are shown and the method returns; otherwise the not-onboarded text is shown and the
            // subtitle is cleared at the end.
            if (onboardingStatusFromCamera == 0) {
                if (PendingCameraStore.hasPendingCamera(serialNumber)) {
                    ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_pending));
                    ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title)).setText(cameraName);
                    return;
                } else {
                    ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_not_onboarded));
                }
            } else if (onboardingStatusFromCamera == 1) {
                // The onboarded text is shown in both branches. Only a logged-in user with the
                // serial in the local store also sees the camera name; otherwise the subtitle is
                // cleared at the end.
                if (userLoggedIn && isOnboarded) {
                    ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_onboarded));
                    ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title)).setText(cameraName);
                    return;
                } else {
                    ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_onboarded));
                }
            } else if (onboardingStatusFromCamera == -1) {
                // Camera status unknown with a user logged in: the local stores decide. For
                // example, a serial with only a pending entry and no onboarded name gives PENDING,
                // the pending text, and the pending name as subtitle. An entry in neither store
                // gives the not-onboarded text.
                if (userLoggedIn) {
                    if (PendingCameraStore.hasPendingCamera(serialNumber) || isOnboarded) {
                        if (isOnboarded || pendingCameraValue == OnBoardingState.DONE.ordinal()) {
                            ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_onboarded));
                        } else if (pendingCameraValue == OnBoardingState.PENDING.ordinal()) {
                            ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_pending));
                        }
                    } else if (pendingCameraValue == OnBoardingState.NOT_ONBOARDED.ordinal()) {
                        ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_not_onboarded));
                    }
                    ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title)).setText(cameraName);
                    return;
                } else {

                    // With no user logged in, the stored status is used. Any value other than
                    // NOT_ONBOARDED or DONE shows the pending text.
                    int defaultState = appPreferences.getInt("onboardDeviceCurrentStatus", OnBoardingState.NOT_ONBOARDED.ordinal(), true);
                    if (defaultState == OnBoardingState.NOT_ONBOARDED.ordinal())

                        ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_not_onboarded));
                    else if (defaultState == OnBoardingState.DONE.ordinal()) {
                        ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_onboarded));
                    } else {
                        ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.camera_setup_on_board_settings_section_sub_status_pending));
                    }
                }
            } else {
                // Any other camera-reported value leaves the section untouched. Branches that
                // don't return fall through to clearing the subtitle.
                return;
            }
            ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title)).setText("");
        }
    }

    /**
     * When connected, only the status line changes to the stored IP address, and the subtitle is
     * left to updateNetworkMode. When not connected, both lines show the not-found texts.
     */
    private void updateNetworkStatus() {
        boolean state = appPreferences.getBoolean("DeviceNetworkConnection", false, true);
        if (state) {
            String ipAddress = appPreferences.getString("IpAddress", "", true);
            ((TextView) mSection1NetworkSettings.findViewById(R.id.dashboard_section_sub_title_status)).setText(ipAddress);
        } else {
            ((TextView) mSection1NetworkSettings.findViewById(R.id.dashboard_section_sub_title)).setText(getResources().getString(R.string.network_settings_camera_not_found_dashboard_title_message));
            ((TextView) mSection1NetworkSettings.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.network_settings_camera_not_found_dashboard_message));
        }
    }

    /**
     * The DHCP flag is stored as a string, and its default comes from the
     * network_settings_dhcp_default resource. When the camera is not connected, both lines are
     * delegated to updateNetworkStatus, so callers can call the two methods in either order.
     */
    private void updateNetworkMode() {
        boolean state = appPreferences.getBoolean("DeviceNetworkConnection", false, true);
        if (state) {
            String isDHCPMode = appPreferences.getString("NetworkDHCPMode", String.valueOf(getResources().getBoolean(R.bool.network_settings_dhcp_default)), true);
            Boolean isDHCP = Boolean.valueOf(isDHCPMode);
            if (isDHCP)
                ((TextView) mSection1NetworkSettings.findViewById(R.id.dashboard_section_sub_title)).setText(getResources().getString(R.string.camera_setup_network_settings_section_sub_title_dhcp));
            else
                ((TextView) mSection1NetworkSettings.findViewById(R.id.dashboard_section_sub_title)).setText(getResources().getString(R.string.camera_setup_network_settings_section_sub_title_static_ip));


        } else {
            updateNetworkStatus();
        }
    }


    /**
     * The five fields are read in order from the "Info" object. A missing field throws, and the
     * catch skips the remaining ones while keeping those already stored. For example, without
     * "MAC", cameraName and ModelNumber are saved, but macAddress, firmwareVersion and
     * serialNumber keep their old values.
     */
    private void saveCameraInfo(JsonObject response) {
        try {
            String model = response.get("Info").getAsJsonObject().get("ModelName").getAsString();
            appPreferences.putString("cameraName", model, true);

            String partNumber = response.get("Info").getAsJsonObject().get("ModelNumber").getAsString();
            appPreferences.putString("ModelNumber", partNumber, true);

            String macID = response.get("Info").getAsJsonObject().get("MAC").getAsString();
            appPreferences.putString("macAddress", macID, true);

            String firmVersion = response.get("Info").getAsJsonObject().get("FwVer").getAsString();
            appPreferences.putString("firmwareVersion", firmVersion, true);

            String serialNumber = response.get("Info").getAsJsonObject().get("SN").getAsString();
            appPreferences.putString("serialNumber", serialNumber, true);

        } catch (Exception e) {
        }
    }

    @Override
    public void onSecretKeyFailed() {
        // The progress bar is hidden before the dialog; its retry runs onTimeOrKeyRetry.
        onFinished();
        controller.showTimeOrKeyFailedDialog();
    }

    @Override
    public void showNetworkInfoError() {
        // The interface request is retried up to 10 times, 1 second apart. After that the camera
        // is marked as disconnected and the network section is redrawn. onNetworkSettingsReceived
        // resets the counter.
        if (connectionRetries < 10) {
            connectionRetries++;
            // The no-argument Handler is bound to the calling thread's looper, so the retry runs
            // on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.requestNetworkInterface();
                }
            }, 1000);

        } else {
            onFinished();
            // After the last retry the camera is stored as disconnected, so both redraws show the
            // not-found texts.
            appPreferences.putBoolean("DeviceNetworkConnection", false, true);
            updateNetworkStatus();
            updateNetworkMode();
        }
    }

    @Override
    public void onTimeOrKeyRetry() {
        // Repeats the full tap logic, so the loading flag, the stored status and the time check
        // are all evaluated again.
        onOnboardSectionClicked();
    }

    @Override
    public void navigateToNextStep() {
        // The bar is dismissed first so it is not left behind the lock-down dialog.
        dismissTimeoutPopup();
        controller.showLockDownWifiOnlyDialog(false);
    }

    @Override
    public void navigateBack() {
        // Same as above, but the dialog is shown with true instead of false.
        dismissTimeoutPopup();
        controller.showLockDownAllDialog(true);
    }

    @Override
    public void onSystemInfoFailed() {
        // The camera state is polled up to 20 times, 1 second apart. The counter is reset only in
        // onSystemInfoReceived, so after 20 polls with no result, further calls do nothing.
        if (statusRetries < 20) {
            statusRetries++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.requestSystemInfo();
                }
            }, 1000);
        }
    }

    @Override
    public void onFinished() {
        // Most success and failure callbacks end here to hide the progress shown by onProgress.
        super.hideProgress();
    }

    @Override
    public void onTimeUpdateConfirmed() {
        // Setting restarting to true suppresses the connection-lost dialogs and makes
        // onBackPressed do nothing until onDateTimeFailed, onDateTimeSetFailure or retryRestart clears
        // it again.
        CGIRestartService.restarting = true;
        // The phone's current date, time and time zone are sent. Success continues in
        // onDateTimeSetSuccess and failure in onDateTimeSetFailure.
        presenter.setCameraTime(DateTimeUtils.getCurrentYear(), DateTimeUtils
                .getCurrentMonth(), DateTimeUtils.getCurrentDay(), DateTimeUtils
                .getCurrentHour(), DateTimeUtils.getCurrentMinute(), DateTimeUtils
                .getCurrentSecond(), DateTimeUtils.getDeviceTimeZone());
    }

    @Override
    public void onFirmwareUpdateConfirmed() {
        exitCameraSetup();
    }

    @Override
    public void onRebootSuccess() {
        // The restart service is stopped again in the ScanStateEvent handler.
        Intent i = new Intent(this, CGIRestartService.class);
        startService(i);
    }

    @Override
    public void showRebootError() {
        retryRestart();
    }

    /**
     * Counts reboot commands. It is reset on the first resume and when retryRestart gives up.
     */
    public int restartCount = 0;

    /**
     * The post-increment lets counts 0 to 3 send a reboot, which is four commands: the first call
     * plus three error retries. The fifth call sees 4 < 4 fail, resets the counter, clears the
     * restarting flag and shows the failure dialog.
     */
    public void retryRestart() {
        if (restartCount++ < 4) {
            presenter.rebootCamera();
        } else {
            restartCount = 0;
            CGIRestartService.restarting = false;
            cancelRestart();
        }
    }

    @Override
    public void showCalibrationDone() {
        // Reopens installation for a result, so its RESULT_OK again shows the depth analysis
        // alert.
        openInstallation();
    }

    @Override
    public void onWifiDisconnectConfirmed() {
        // This activity is passed as the WifiStateListener, so the outcome arrives as
        // onWifiConnected or onWifiFailed while the reconnect message stays up.
        WifiConnectionManager.getInstance().connectWithListener(this);
        onProgress(R.string.progress_bar_reconnect_message);
    }

    @Override
    public void onWifiDisconnectCancelled() {
        // Declining the reconnect leaves camera setup.
        exitCameraSetup();
        onProgress(0);
    }

    @Override
    public void onWifiConnected() {
        // connected is a Boolean object, so the null check comes before unboxing. If the camera
        // service is not connected, the progress bar stays up.
        if (CGIConnectionService.connected != null && CGIConnectionService.connected) {
            onFinished();
        }
    }

    @Override
    public void onWifiFailed() {
        // No disconnect dialog appears during a reboot, when losing the camera is expected.
        if (!CGIRestartService.restarting) {
            controller.showWifiDisconnectDialog();
        }
    }


    @Override
    public void onFirewallLockFailed() {
        // Both lock failures, firewall and Wi-Fi, lead to the same dialog.
        controller.showLockDownFailedDialog();
    }

    @Override
    public void onWifiLockFailed() {
        controller.showLockDownFailedDialog();
    }

    @Override
    public void onSecretKeySent(JsonObject response) {
        // "keySent" is stored before the onboarding screen opens.
        appPreferences.putBoolean("keySent", true, true);
        openOnBoarding();
        onFinished();
    }

    @Override
    public void onDateTimeFailed() {
        // Clears the flag set in onTimeUpdateConfirmed, so back presses and disconnect dialogs
        // work again.
        CGIRestartService.restarting = false;
    }

    @Override
    public void onDateTimeSetSuccess() {
        // A successful time set moves on to a reboot, counted from restartCount.
        retryRestart();
    }

    @Override
    public void onDateTimeSetFailure() {
        controller.showTimeOrKeyFailedDialog();
        CGIRestartService.restarting = false;
        onFinished();
    }

    @Override
    public void onNetworkInterfaceReceived(JsonObject response) {
        // The interface reply is saved before redrawing, and the settings request follows. Its
        // reply resets connectionRetries, so one interface reply alone does not end the retry
        // count.
        NetworkSettingActivity.saveDhcpSettings(response);
        updateNetworkStatus();
        updateNetworkMode();
        presenter.requestNetworkSettings();
    }

    @Override
    public void onNetworkSettingsReceived(JsonObject response) {
        connectionRetries = 0;
        // A successful network settings reply resets the interface retry counter used by
        // showNetworkInfoError.
        NetworkSettingActivity.saveDnsSettings(response);
        if (returnedFromNetworkSettings) {
            // The alert carries only a title, with an empty message.
            showSuccessAlert(getResources().getString(R.string.camera_setup_network_settings_section_title), "");
            returnedFromNetworkSettings = false;
        }
    }

    @Override
    public void onOnboardingStatusFailed(String message) {
        // A "timeout" or "Read timed out" message resends the status request up to 5 times in a row.
        // The sixth timeout, or any other message, resets the counter and ends the loading state.
        // Either way the camera-reported status is reset to -1 (unknown).
        if (message != null && ((message.equals("timeout") || message.equals("Read timed out")) && timeoutRetries < 5)) {
            timeoutRetries++;
            presenter.requestOnboardingStatus();
            // Loading is kept on, so taps stay blocked while the retry is outstanding.
            setOnboardingLoading(true);
        } else {
            timeoutRetries = 0;
            setOnboardingLoading(false);
        }
        appPreferences.putInt("cameraIsOnboardedFromCamera", -1, true);
    }

    @Override
    public void onAnalysisResult(JsonObject response) {
        // The reported fraction is scaled by 100 and truncated to int, so only a full result
        // counts. For example, 0.995 gives 99 and is not marked, while 1.0 gives 100.
        int percent = (int) (response.get("Percent").getAsDouble() * 100);
        if (percent == 100) {
            // While the preference listener is registered, writing "Installed" redraws the
            // analysis section through onSharedPreferenceChanged.
            appPreferences.putString("Installed", String.valueOf(true), true);
            appPreferences.putInt("InstalledType", CalibrationMode.AUTO.ordinal(), true);
        }
    }

    /**
     * The flag is set before the redraw because updateOnboardSection does nothing while it is
     * true.
     */
    public void setOnboardingLoading(boolean status) {
        retrievingOnboardStatus = status;
        if (status) {
            ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title)).setText("");
            ((TextView) mSection2OnBoard.findViewById(R.id.dashboard_section_sub_title_status)).setText(getResources().getString(R.string.on_boarding_status_retrieving_title_message));
        } else {
            updateOnboardSection();
        }
    }

    @Override
    public void onSystemInfoReceived(JsonObject response) {
        // The camera info is saved before the onboarding redraw, so the redraw uses the current
        // serial number.
        statusRetries = 0;
        saveCameraInfo(response);
        updateOnboardSection();
        try {
            // FwVer is read again here. A missing field skips the firmware check without affecting
            // the saved info.
            String firmwareVersion = response.get("Info").getAsJsonObject().get("FwVer").getAsString();
            boolean firmWareOutOfDate = ForceUpdateConfig.isFirmwareOutdated(firmwareVersion);
            if (firmWareOutOfDate) {
                controller.showFirmwareUpdateDialog();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onOnboardingStatusReceived(boolean enabled) {
        // A status reply ends any timeout retry series.
        timeoutRetries = 0;

        // When onboarded, DONE is stored and any pending entry for the serial is removed. When
        // not, the serial leaves the onboarded store and a stored DONE drops to NOT_ONBOARDED,
        // while PENDING is kept.
        if (enabled) {
            appPreferences.putInt("onboardDeviceCurrentStatus", OnBoardingState.DONE.ordinal(), true);
            PendingCameraStore.removePendingCameraBySerial(appPreferences.getString("serialNumber", "", true));
        } else {
            OnboardedDevicesStore.removeOnboarded(appPreferences.getString("serialNumber", "", true));
            int defaultStatus = appPreferences.getInt("onboardDeviceCurrentStatus", OnBoardingState.NOT_ONBOARDED.ordinal(), true);
            if (defaultStatus == OnBoardingState.DONE.ordinal()) {
                appPreferences.putInt("onboardDeviceCurrentStatus", OnBoardingState.NOT_ONBOARDED.ordinal(), true);
            }
        }
        // Stored before setOnboardingLoading(false), so the redraw reads the new 1 or 0.
        appPreferences.putInt("cameraIsOnboardedFromCamera", enabled ? 1 : 0, true);
        setOnboardingLoading(false);
    }

    @Override
    public void onProgress(int messageId) {
        super.showProgress(messageId);
    }


    @Override
    public void onDateTimeReceived(JsonObject dateTime) {
        // The time zone is stored before the time, and the time-off check runs last on both.
        DateTimeUtils.setDeviceTimeZone(dateTime.get("Timezone").getAsString());
        DateTimeUtils.setDeviceTime(dateTime);
        devicePendingOnboard = DateTimeUtils.isDeviceTimeOff();
    }

    @Override
    public void onLockDownConfirmed(boolean onBoard) {
        // Set before the lock command, so a Wi-Fi drop caused by the lock leaves setup instead of
        // scheduling a reconnect. true sends the firewall lock, and false sends the Wi-Fi lock.
        waitingForDevice = true;
        if (onBoard) {
            presenter.setFirewallLock(1);
        } else {
            presenter.setWifiLock(1);
        }
    }

    @Override
    public void initParentView() {
        // Registers this class name with the base activity; the event handlers compare
        // currentActivityName against the same name.
        setParentView(mOnBoardParentView, DashboardMainActivity.class.getName());
    }

    @Override
    public void initNavigationIcon() {
        setNavigationIcon(R.drawable.ic_camera_exit);
    }

    @OnClick(R.id.btn_lock_down)
    public void lockDownButtonClicked() {
        // onResume re-enables the button on each return.
        startLockDown();
    }

    @Override
    public void initMenu() {
        setMenuItemVisible(R.id.info, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each child activity has its own branch. Results other than RESULT_OK, or 123 for network
        // settings, are ignored.
        if (requestCode == ONBOARDING_ACTIVITY_RESULT) {
            if (resultCode == RESULT_OK) {
                // The success message adds the logged-in email, read with false as the last
                // argument.
                String message = getResources().getString(R.string.snack_bar_alert_succeeded_by_message) + " " + AppPreferences.getInstance().getString("lastConnectedEmail", "", false);
                showSuccessAlert(getResources().getString(R.string.snack_bar_alert_succeeded_message_on_boarding), message);
                onboardSucceeded = true;
            }
        } else if (requestCode == INSTALLATION_ACTIVITY_RESULT) {
            if (resultCode == RESULT_OK) {
                showSuccessAlert(getResources().getString(R.string.snack_bar_alert_succeeded_message_depth_analysis),"");
            }
        } else if (requestCode == NETWORKSETTING_ACTIVITY_RESULT) {
            if (resultCode == RESULT_OK) {
                // This flag makes the next onNetworkSettingsReceived show the network-settings success
                // alert once.
                returnedFromNetworkSettings = true;
                // The date and time are read again together with the interface; the interface
                // reply then leads to the settings request.
                presenter.requestDateTime();
                presenter.requestNetworkInterface();
            } else if (resultCode == 123) {
                updateNetworkMode();
                updateNetworkStatus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during a reboot. Otherwise the first press dismisses a visible
        // lock-down bar, and only a later press reaches handleBackNavigation.
        if (!CGIRestartService.restarting) {
            if (progressPopup != null && progressPopup.isShown()) {
                progressPopup.dismiss();
            } else {
                handleBackNavigation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InstallerAppBaseApplicationNew) getApplication()).getAppComponent().injectBase(this);
        setContentView(R.layout.camera_setup_dashboard_activity);
        ButterKnife.bind(this);
        onProgress(0);
        presenter = new DashboardCameraCommands(this);
        appPreferences = AppPreferences.getInstance();
        connectionMonitor = new NetworkBinder(this);
        setupSections();
        // The launching intent must carry extras; getExtras() returning null would throw here.
        wifiConnectedDevice = getIntent().getExtras().getParcelable("wifiConnectedDevice");
        controller = new DashboardDialogs(this, this);

        setConnectedDevice(wifiConnectedDevice);
        firstResume = true;
        returnedFromNetworkSettings = false;
        waitingForDevice = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in onStart, which checks isRegistered first because EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().unregister(this);
        // Dismissing an open dialog here keeps it from outliving the activity window.
        if (controller.dialog != null) {
            controller.dialog.dismiss();
        }
    }

    @Subscribe
    public void onEventMainThread(BluetoothDevice deviceFound) {
    }


    @Subscribe
    public void onEventMainThread(BondStateEvent event) {
    }

    @Subscribe
    public void onEventMainThread(DiscoveryStartedEvent event) {
        // scanState belongs to the base activity; start and finish events only flip its finished
        // flag.
        scanState.finished = false;
    }

    @Subscribe
    public void onEventMainThread(DiscoveryFinishedEvent event) {
        scanState.finished = true;
        updateScanStatus();
        hideProgress();
    }

    @Subscribe
    public void onEventMainThread(DeviceFoundEvent event) {
        // Acts only while this screen is current. No connection, mobile data, or Wi-Fi on a
        // network other than the saved SSID all stop scheduling and post a lost-Wi-Fi event, which
        // the WifiStateEvent handler below receives. Wi-Fi back on the saved SSID restarts the
        // camera checks and resets the manager's flags.
        if (currentActivityName.equals(DashboardMainActivity.class.getName())) {
            if (event.device==NetworkUtils.ConnectionType.TYPE_NOT_CONNECTED
                    ||  event.device==NetworkUtils.ConnectionType.TYPE_MOBILE_CONNECTED
                    || (event.device==NetworkUtils.ConnectionType.TYPE_WIFI_CONNECTED
                    && !WifiConnectionManager.getInstance().getSavedSsid().equals(NetworkUtils.getCurrentSsid()))) {

                //The wifi has changed to something other than the desired wifi
                CGIServiceScheduler.stopScheduling(this);
                EventBus.getDefault().post(new WifiStateEvent(false));
            }
            if (event.device == NetworkUtils.ConnectionType.TYPE_WIFI_CONNECTED) {

                if(WifiConnectionManager.getInstance().getSavedSsid().equals(NetworkUtils.getCurrentSsid())) {
                    CGIServiceScheduler.startHowAmI(this);
                    WifiConnectionManager.resetFlags();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ScanStateEvent event) {
        if (currentActivityName.equals(DashboardMainActivity.class.getName())) {
            // The restart service is stopped on either outcome. A disabled scan state also requests
            // the date and time and resends the secret key.
            Intent i = new Intent(this, CGIRestartService.class);
            stopService(i);
            // Both branches hide progress; only the disabled state also re-reads the time and
            // re-sends the key.
            if (event.enabled) {
                onFinished();
            } else {
                presenter.requestDateTime();
                onFinished();
                restartOnboarding();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(WifiStateEvent event) {
        // On restored Wi-Fi, progress is hidden unless a reboot, restart or lock-down wait is in
        // progress, and any open dialog is dismissed either way.
        if(event.enabled) {
            if(!CameraPresenter.rebooting && !waitingForDevice && !CGIRestartService.restarting) {
                onFinished();
            }
            controller.dismissDialog();
        } else {
            // On lost Wi-Fi, a pending lock down exits setup. Otherwise, outside a restart, fewer
            // than 2 connection failures are ignored. For example, failureCount 1 returns, and 2
            // shows the dialog and schedules a reconnect. During a restart the dialog is skipped
            // but the reconnect is still scheduled.
            if(waitingForDevice) {
                exitCameraSetup();
            }else {
                if (!CGIRestartService.restarting) {
                    if (CGIConnectionService.failureCount < 2) {
                        return;
                    }
                }
                if (!CGIRestartService.restarting) {
                    controller.showWifiDisconnectDialog();
                }
                WifiConnectionManager.getInstance().scheduleReconnect(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        InstallerAppBaseApplicationNew.clearForeground();
        // Unregistered while paused, so preference writes made by other screens don't redraw this
        // one; onResume redraws instead.
        appPreferences.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        controller.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InstallerAppBaseApplicationNew.markForeground();
        // The listener is registered before the redraw, so later writes are not missed.
        appPreferences.getPreferences().registerOnSharedPreferenceChangeListener(this);
        refreshSections();
        enableLockDownButton();
        dismissTimeoutPopup();
        // The system info, network interface, auto-calibration info and date-time requests are
        // sent only on the first resume after onCreate. Later resumes only refresh onboarding.
        if (firstResume) {
            firstResume = false;
            presenter.requestSystemInfo();
            presenter.requestNetworkInterface();
            presenter.requestAutoCalibrationInfo();
            presenter.requestDateTime();
            // A new activity instance starts its reboot count from zero.
            restartCount = 0;
        }
        // The section is set to loading before the status request is sent. The reply then clears it
        // through onOnboardingStatusReceived or onOnboardingStatusFailed, both of which call
        // setOnboardingLoading(false).
        setOnboardingLoading(true);
        presenter.requestOnboardingStatus();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys arrive with the per-camera suffix appended, so each name is matched with
        // getKeySuffix(true). Only these four keys trigger a redraw, and any other key changes
        // nothing here.
        if (key.equals("NetworkDHCPMode" + appPreferences.getKeySuffix(true))) {
            updateNetworkMode();
        } else if (key.equals("IpAddress" + appPreferences.getKeySuffix(true)) || key.equals("DeviceNetworkConnection" + appPreferences.getKeySuffix(true))) {
            updateNetworkStatus();
        } else if (key.equals("Onboarded" + appPreferences.getKeySuffix(true))) {
            updateOnboardSection();
        } else if (key.equals("Installed" + appPreferences.getKeySuffix(true))) {
            updateAnalysisSection();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with releaseNetwork in onStop.
        connectionMonitor.requestNetwork(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        connectionMonitor.releaseNetwork();
    }

    @Override
    public void initActionBarTitle() {
        setActionBarTitle(R.string.action_bar_title_camera_setup);
    }
}

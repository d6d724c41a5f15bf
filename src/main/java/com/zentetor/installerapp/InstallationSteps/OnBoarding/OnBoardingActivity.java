/*
 * Collects a camera name and optional comment and registers the camera with the signed-in user's
 * cloud account. When the cloud path fails it can fall back to saving the camera as a pending
 * device. A press on the onboard button runs checks in order, then a chain of OnBoardingView
 * callbacks: account types are loaded, the stored account type is created if absent, credentials
 * are fetched and saved, the device is added, and account syncs are polled until the serial number
 * shows as onboarded. OnBoardingDialogs route the user's choices back through the listener
 * methods, and results go to AppPreferences and a RESULT_OK finish.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;
import com.zentetor.api.model.device.DeviceRecord;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.AccountSyncPresenter;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.AccountSyncView;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.OnboardedDevicesStore;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraStore;
import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.connectivity.NetworkBinder;
import com.zentetor.installerapp.events.messages.DeviceFoundEvent;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.util.NetworkUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class OnBoardingActivity extends BaseActivity implements AccountSyncView, OnBoardingDialogListener, OnBoardingView {

    /**
     * Counts the status polls of the device being added; set back to zero when polling starts.
     */
    private static int retryCount = 0;
    /**
     * Refreshed from preferences on resume and before each onboarding attempt; an empty value
     * means no signed-in user.
     */
    private String lastConnectedEmail;
    /**
     * Built on every onboard press. The local fallback saves it, and onDeviceAdded removes it from
     * the pending store by its uuid.
     */
    private CameraRecord pendingDevice;
    /**
     * Whether the device was online at the last check; set at creation, on each DeviceFoundEvent
     * and on each onboard press.
     */
    private boolean cloudReady;
    /**
     * Copy of the "CloudConnectivityMode" preference, false when unset.
     */
    private boolean cloudConnectivityEnabled;
    private OnBoardingPresenter presenter;
    private OnBoardingDialogs dialogs;
    private AppPreferences preferences;
    /**
     * Asks for a network in onStart and releases it in onStop, so the request lasts only while the
     * screen is visible.
     */
    private NetworkBinder connectionMonitor;

    @BindView(R.id.et_camera_name)
    EditText mCameraName;
    @BindView(R.id.et_camera_comment)
    EditText mCameraComment;
    @BindView(R.id.btn_on_board)
    Button mButtonOnboard;
    @BindView(R.id.et_cloud_user_name)
    TextView mCloudUserName;
    @BindView(R.id.fl_on_board_parent)
    FrameLayout mOnBoardParentView;

    /**
     * Keeps the onboard button enabled only while the name field is non-empty; the character check
     * waits until the button is pressed.
     */
    TextWatcher cameraNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            mButtonOnboard.setEnabled(isCameraNameEntered());
        }
    };

    private AccountSyncPresenter accountManager;

    @Inject
    DeviceService cloudClient;

    @Inject
    AccountService lambdaClient;

    @Inject
    public TokenStorage deviceRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_boarding_activity);
        ((InstallerAppBaseApplicationNew) getApplication()).getAppComponent().injectOnBoarding(this);
        ButterKnife.bind(this);
        preferences = AppPreferences.getInstance();
        presenter = new OnBoardingPresenter(cloudClient, lambdaClient, this);
        dialogs = new OnBoardingDialogs(this, this);
        accountManager = new AccountSyncPresenter(cloudClient, this, lambdaClient, deviceRepository);
        // Disabled until the watcher sees a name, since the field starts empty.
        mButtonOnboard.setEnabled(false);
        cloudReady = NetworkUtils.isOnline();
        connectionMonitor = new NetworkBinder(this);
        mCameraName.addTextChangedListener(cameraNameWatcher);
        initializeCloudState();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        presenter.dispose();
        accountManager.dispose();
        super.onDestroy();
    }

    /**
     * Offline takes priority: with no connection only the offline state shows. The not-connected
     * dialog appears only when the device is online but cloud mode is off.
     */
    private void initializeCloudState() {
        cloudConnectivityEnabled = AppPreferences.getInstance().getBoolean("CloudConnectivityMode", false, false);
        if (!cloudReady) {
            showOfflineState();
        } else if (!cloudConnectivityEnabled) {
            dialogs.showNotConnectedDialog();
        }
    }

    /**
     * Each DeviceFoundEvent rechecks connectivity and toggles the offline state. Registration
     * happens in onStart and removal only in onDestroy, so events keep arriving while the screen
     * is stopped.
     */
    @Subscribe
    public void onEventMainThread(DeviceFoundEvent deviceFoundEvent) {
        cloudReady = NetworkUtils.isOnline();
        if (cloudReady) {
            hideOfflineState();
        } else {
            showOfflineState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        InstallerAppBaseApplicationNew.clearForeground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InstallerAppBaseApplicationNew.markForeground();
        lastConnectedEmail = AppPreferences.getInstance().getString("lastConnectedEmail", "", false);
        mCloudUserName.setText(!lastConnectedEmail.isEmpty() ? lastConnectedEmail : getResources().getString(R.string.on_boarding_no_logged_in_user_name));
        // When this sync reports false to onSyncComplete, the progress indicator is hidden and no
        // polling starts.
        accountManager.syncAccount("thermalsecurity", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        connectionMonitor.requestNetwork(true);
        // The check keeps a restart from registering twice, because unregistering happens only in
        // onDestroy.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        connectionMonitor.releaseNetwork();
    }

    @OnClick(R.id.btn_on_board)
    public void onboardClicked() {
        onboardDevice();
    }

    private boolean isCameraNameEntered() {
        return !mCameraName.getText().toString().isEmpty();
    }

    /**
     * The first failing check decides the dialog, in this order: no email, offline, cloud mode
     * off, bad name. For example, being offline with an empty email shows only the no-email
     * dialog. The pending record is built before the checks so the dialogs' fallback paths can
     * save it.
     */
    private void onboardDevice() {
        final String serialNumber = AppPreferences.getInstance().getString("serialNumber", "", true);
        // An empty comment becomes null, which CameraRecord writes as a JSON null.
        pendingDevice = new CameraRecord(serialNumber, mCameraName.getText().toString(),
                mCameraComment.getText().toString().isEmpty() ? null : mCameraComment.getText().toString(),
                SecretKeyStore.getSecretKey(), System.currentTimeMillis());
        cloudReady = NetworkUtils.isOnline();
        cloudConnectivityEnabled = AppPreferences.getInstance().getBoolean("CloudConnectivityMode", false, false);
        lastConnectedEmail = AppPreferences.getInstance().getString("lastConnectedEmail", "", false);

        if (lastConnectedEmail.isEmpty()) {
            dialogs.showNoEmailDialog();
        } else if (!cloudReady) {
            dialogs.showInternetErrorDialog();
        } else if (!cloudConnectivityEnabled) {
            dialogs.showCloudErrorDialog();
        } else if (!isCameraNameValid()) {
            dialogs.showInvalidCameraNameDialog();
        } else {
            presenter.loadAccountTypes();
        }
    }

    /**
     * Accepts one or more ASCII letters, digits, spaces or hyphens: "Gate-2" passes, while
     * "Gate_2" and "Tür" fail.
     */
    private boolean isCameraNameValid() {
        return mCameraName.getText().toString().matches("[a-zA-Z0-9 -]+");
    }

    /**
     * Local fallback reached from the dialogs. On a successful save the camera is marked onboarded
     * with status PENDING and the screen closes with its name. If the store refuses the record,
     * the already-assigned dialog is shown and progress is hidden.
     */
    private void completeOnboarding() {
        if (isPendingDeviceReady()) {
            preferences.putString("Onboarded", String.valueOf(true), true);
            preferences.putInt("onboardDeviceCurrentStatus", OnBoardingState.PENDING.ordinal(), true);
            finishWithDeviceName();
        } else {
            onFinished();
        }
    }

    private boolean isPendingDeviceReady() {
        if (PendingCameraStore.savePendingCamera(pendingDevice)) {
            return true;
        } else {
            dialogs.showAlreadyAssignedDialog();
            return false;
        }
    }

    /**
     * Attributes are sent only when there is a comment, as {"comment": ["text"]}; without a
     * comment null is passed. An empty account token stops here with the failure dialog instead of
     * an add call.
     */
    private void registerDevice() {
        String serialNumber = AppPreferences.getInstance().getString("serialNumber", "", true);
        String deviceName = mCameraName.getText().toString();
        JsonObject deviceAttributes = new JsonObject();

        JsonArray comment = new JsonArray();
        if (!mCameraComment.getText().toString().isEmpty()) {
            comment.add(mCameraComment.getText().toString());
            deviceAttributes.add("comment", comment);
        } else{
            deviceAttributes = null;
        }

        DeviceRecord device = new DeviceRecord(serialNumber, deviceName, deviceAttributes, SecretKeyStore.getSecretKey(), 2419200L);
        if (!deviceRepository.getAccountToken().isEmpty()) {
            presenter.addDevice(device);
        } else {
            dialogs.showCompletionFailedDialog();
        }
    }

    /**
     * The name is stored under "onboardDeviceName" before RESULT_OK is set and the activity
     * finishes.
     */
    private void finishWithDeviceName(){
        preferences.putString("onboardDeviceName", mCameraName.getText().toString(), true);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Requests creation of the stored account type with an empty data object.
     */
    private AccountInfoRequest buildAccountRequest() {
        String accountType = getAccountType();
        JsonObject accountData = new JsonObject();
        return new AccountInfoRequest(accountType, accountData);
    }

    private String getAccountType() {
        return preferences.getString("lambdaAccountType", "thermalsecurity", true);
    }

    /**
     * Matches the stored type case-insensitively, so "ThermalSecurity" matches the default
     * "thermalsecurity"; an empty list gives false.
     */
    private boolean containsAccountType(List<AccountTypeSummary> accountSummaries) {
        String accountType = getAccountType();
        for (AccountTypeSummary accountSummary : accountSummaries) {
            if (accountSummary.accountType.equalsIgnoreCase(accountType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDeviceAdded() {
        preferences.putString("Onboarded", String.valueOf(true), true);
        preferences.putInt("onboardDeviceCurrentStatus", OnBoardingState.DONE.ordinal(), true);
        PendingCameraStore.removePendingCameraByUuid(pendingDevice);
        retryCount = 0;
        accountManager.syncAccount("thermalsecurity", true);
    }

    @Override
    public void onLoadFailed() {
        dialogs.showCompletionFailedDialog();
    }

    @Override
    public void onAddFailed() {
        dialogs.showCompletionFailedDialog();
    }

    @Override
    public void onFetchFailed() {
        dialogs.showCompletionFailedDialog();
    }

    @Override
    public void onFinished() {
        super.hideProgress();
    }

    @Override
    public void showAccount(AccountTypeSummary accountSummary) {
        preferences.putString("lambdaAccountType", accountSummary.accountType, true);
        presenter.fetchDeviceInfo(accountSummary.accountType);
    }

    @Override
    public void showDeviceInfo(AccountCredentials accountCredentials) {
        deviceRepository.saveAccount(accountCredentials.accountToken, accountCredentials.accountId);
        registerDevice();
    }

    @Override
    public void showAccountTypes(List<AccountTypeSummary> accountSummaries) {
        if (!containsAccountType(accountSummaries)) {
            presenter.requestAccountType(buildAccountRequest());
        } else {
            presenter.fetchDeviceInfo(getAccountType());
        }
    }

    @Override
    public void retryOnboard() {
        openCloudLogin();
    }

    @Override
    public void showError(String message) {
        if (message.contains("already assigned")){
            dialogs.showAlreadyAssignedDialog();
        } else {
            dialogs.showCompletionFailedDialog();
        }
    }

    @Override
    public void completeOnboardingFromDialog() {
        completeOnboarding();
    }

    @Override
    public void onSyncComplete(boolean pollingStatus) {
        if(pollingStatus){
            if(OnboardedDevicesStore.isOnboarded(AppPreferences.getInstance().getString("serialNumber", "", true))){
                retryCount = 0;
                finishWithDeviceName();
            } else if(retryCount > 30){
                dialogs.showCompletionFailedDialog();
            } else {
                accountManager.syncAccount("thermalsecurity",true);
                retryCount++;
            }
        } else {
            onFinished();
        }
    }

    @Override
    public void onboardFromDialog() {
        onboardDevice();
    }

    @Override
    public void completeOnboardingAfterFailure() {
        completeOnboarding();
    }

    @Override
    public void onProgress(int messageId) {
        super.showProgress(messageId);
    }

    @Override
    public void retryOnboardFromDialog() {
        openCloudLogin();
    }

    @Override
    public void cancelOnboarding() {
        finish();
    }

    @Override
    public void onDialogRetry() {
        completeOnboarding();
    }

    @Override
    public void onDialogCancelled() { }

    @Override
    public void initActionBarTitle() {
        setActionBarTitle(R.string.action_bar_title_on_boarding);
    }

    @Override
    public void initParentView() {
        setParentView(mOnBoardParentView, OnBoardingActivity.class.getName());
    }

    @Override
    public void initNavigationIcon() {
        setNavigationIcon(R.drawable.ic_camera_exit);
    }

    @Override
    public void initMenu() {
        setMenuItemVisible(R.id.info, true);
    }

}

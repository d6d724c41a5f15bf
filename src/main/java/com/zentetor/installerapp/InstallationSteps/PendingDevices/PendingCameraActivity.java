/*
 * Screen that lists cameras waiting to be onboarded, read from PendingCameraStore and grouped
 * under date headers in a RecyclerView with a sticky header. The user selects rows and taps the
 * onboard button; each selected row becomes IN_PROCESS and is sent through PendingCameraPresenter,
 * which reports back by index into onboardingDevices. After a successful add, onCameraAdded
 * requests camera details with that index. onCameraRemoved then marks the row DONE once
 * OnboardedDevicesStore lists its serial, or asks again, ending in ERROR when the per-serial
 * counter passes 25. showCameraList either creates the configured account type or fetches its
 * credentials, which are kept in TokenStorage.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import static com.zentetor.installerapp.InstallationSteps.PendingDevices.model.PendingDevice.Status.DONE;
import static com.zentetor.installerapp.InstallationSteps.PendingDevices.model.PendingDevice.Status.ERROR;
import static com.zentetor.installerapp.InstallationSteps.PendingDevices.model.PendingDevice.Status.IN_PROCESS;
import static com.zentetor.installerapp.InstallationSteps.PendingDevices.model.PendingDevice.Status.NONE;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentetor.auth.client.TokenStorage;
import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;
import com.zentetor.api.model.device.DeviceRecord;
import com.zentetor.api.service.AccountService;
import com.zentetor.api.service.DeviceService;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.CameraRecord;
import com.zentetor.installerapp.InstallationSteps.OnBoarding.sync.OnboardedDevicesStore;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.adapter.MultiTypeAdapter;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.adapter.delegate.DeviceItemDelegate;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.adapter.delegate.HeaderDelegate;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.decoration.StickyHeaderDecoration;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.model.DateHeader;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.model.PendingDevice;
import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.connectivity.NetworkBinder;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.util.NetworkUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PendingCameraActivity extends BaseActivity implements DeleteListener, PendingCameraCallback, PendingCameraView {

    @BindView(R.id.et_pending_cloud_user_name)
    TextView mCloudUserName;
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.btn_on_board)
    public Button mOnBoardButton;
    @BindView(R.id.fl_pending_camera)
    public FrameLayout mPendingCameraParentView;
    @BindView(R.id.sticky)
    public ViewGroup mStickyView;
    /**
     * These three are filled by injectPendingCamera in onCreate, and the presenter is built only
     * afterwards so it receives the injected instances.
     */
    DeviceService cloudDeviceApi;
    AccountService cloudAccountApi;
    public TokenStorage cameraRegistry;
    private PendingCameraPresenter presenter;
    private HeaderDelegate headerAdapter;
    /**
     * Date of the last header emitted while building the list; reset in onCreate so the first
     * record opens a group.
     */
    private String lastDate;
    private MultiTypeAdapter<Object> adapter;
    /**
     * DateHeader and PendingDevice objects in display order; this is the list handed to
     * setupRecyclerView and edited by removeItem.
     */
    private List<Object> deviceItems;
    private PendingDeviceDialogs navigator;
    /**
     * Re-read from preferences on every resume.
     */
    private boolean cloudMode;
    private AppPreferences settings;
    private LinearLayoutManager layoutManager;
    /**
     * Captured in onCreate and refreshed when onboarding starts; onResume passes the stored value
     * to showConnectionStatus.
     */
    private boolean connected;
    /**
     * Per-serial record of a device the cloud accepted or rejected: its row, its status and, in
     * its state, the count of detail retries.
     */
    private HashMap<String, PendingDeviceItem> deviceStates;
    /**
     * Each device sent for onboarding, in order; the presenter hands back its index here, which a
     * deleted row cannot shift.
     */
    private List<PendingDevice> onboardingDevices;
    private NetworkBinder networkBinder;

    /**
     * Turns each stored JSON record into a CameraRecord row and inserts a DateHeader whenever the
     * date differs from the previous record's. Records dated D1, D1, D2 give header D1, two
     * devices, header D2 and one device. Only neighbouring dates are compared, so grouping follows
     * the store's order.
     */
    private List<Object> buildDeviceList()
    {
        List<Object> items = new ArrayList<>();
        com.google.gson.JsonArray pendingCamerasList = PendingCameraStore.getPendingCamerasList();
        for (int i = 0; i < pendingCamerasList.size(); i++) {
            CameraRecord record = new CameraRecord(pendingCamerasList.get(i).getAsJsonObject());
            if (isNewDate(record)) {
                items.add(new DateHeader(record.getDate()));
                // revisit the same record so it is added after its date header
                i--;
            } else {
                items.add(new PendingDevice(record.getCameraName(),
                        record.getComment(), false, NONE, record));
            }
        }
        return items;
    }

    /**
     * Onboarding needs both a connection and cloud mode: when offline the no-internet dialog is
     * shown, and with cloud mode off the connection status is shown. Rows already DONE or
     * IN_PROCESS are skipped, so a second tap does not resend a device that is still being
     * processed.
     */
    private void startOnboarding() {
        boolean cloudEnabled = AppPreferences.getInstance().getBoolean("CloudConnectivityMode", false, false);
        connected = NetworkUtils.isOnline();
        if (connected) {
            if (cloudEnabled) {
                List<Object> items = adapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (isReadyToOnboard(items, i)) {
                        PendingDevice device = (PendingDevice) items.get(i);
                        if(device.isSelected()) {
                            device.setStatus(IN_PROCESS);
                            onboardDevice(i, device);
                        } else {
                            device.setStatus((NONE));
                        }
                        adapter.notifyItemChanged(i);
                    }
                }
            } else {
                showConnectionStatus(false, true);
            }
        } else {
           navigator.showNoInternetDialog();
        }
    }

    /**
     * The onboard button's rule: true when any row is a selected device that is neither DONE nor
     * IN_PROCESS.
     */
    private boolean hasPendingDevices() {
        List<Object> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (isReadyToOnboard(items, i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request for the configured account type with an empty JSON object as its body.
     */
    private AccountInfoRequest buildAccountRequest() {
        String type = getAccountType();
        return new AccountInfoRequest(type, new JsonObject());
    }

    /**
     * Falls back to thermalsecurity when no type was saved; showCamera overwrites the saved value.
     */
    private String getAccountType() {
        return settings.getString("lambdaAccountType", "thermalsecurity", true);
    }

    private void updateOnboardButton() {
        mOnBoardButton.setEnabled(hasPendingDevices());
    }

    /**
     * Resolves a theme attribute to its raw data value; used to give the sticky header the window
     * background colour.
     */
    private static int resolveThemeColor(Context context, int attrFg) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrFg, value, true);
        return value.data;
    }

    /**
     * Sends the device's serial number, name and UUID, with its comment wrapped as a one-element
     * JSON array under "comment".
     */
    private void onboardDevice(int pos, PendingDevice device) {

        CameraRecord cameraRecord = device.getInfo();

        JsonObject properties = new JsonObject();

        com.google.gson.JsonArray comment = new com.google.gson.JsonArray();
        comment.add(cameraRecord.getComment());

        properties.add("comment", comment);

        DeviceRecord deviceRecord = new DeviceRecord(cameraRecord.getSerialNumber(), cameraRecord.getCameraName(), properties, cameraRecord.getUuid(), (60 * 60 * 24 * 28));
        // The device is appended before the call so its index, size minus one, is fixed when the
        // presenter reports back. The third device sent gets index 2, whatever rows are deleted
        // later.
        onboardingDevices.add(device);
        presenter.addCamera(deviceRecord, onboardingDevices.size() - 1);
    }

    /**
     * NONE and ERROR rows both pass, so a failed device can be selected and sent again.
     */
    private boolean isReadyToOnboard(List<Object> items, int pos) {
        return (items.get(pos) instanceof PendingDevice) &&
                ((PendingDevice) items.get(pos)).isSelected() &&
                (((PendingDevice) items.get(pos)).getStatus() != DONE )&&
                (((PendingDevice) items.get(pos)).getStatus() != IN_PROCESS );
    }

    /**
     * Wires the device and header delegates into one adapter over data. The header delegate gets
     * the same list, which removeItem relies on when it drops empty headers, and the sticky
     * decoration draws the current header over the window background colour.
     */
    private void setupRecyclerView(List<Object> data) {
        DeviceItemDelegate deviceItemDelegate = new DeviceItemDelegate(PendingCameraActivity.this);
        headerAdapter = new HeaderDelegate(data, this);
        adapter = new MultiTypeAdapter<>(data);
        adapter.registerDelegate(deviceItemDelegate);
        adapter.registerDelegate(headerAdapter);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new StickyHeaderDecoration(layoutManager, headerAdapter, mStickyView, resolveThemeColor(this, android.R.attr.windowBackground)));
        recyclerView.setAdapter(adapter);

        mOnBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startOnboarding();
            }
        });
    }

    /**
     * Case-insensitive check for whether the account already has the configured type.
     */
    private boolean containsAccountType(List<AccountTypeSummary> accountList) {
        String accountType = getAccountType();
        for (AccountTypeSummary accountSummary : accountList) {
            if (accountSummary.accountType.equalsIgnoreCase(accountType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onCameraLoadFailed() {

    }

    @Override
    public void onFinished() {
        super.hideProgress();
    }

    /**
     * Saves the returned type as the configured one, then fetches credentials for it.
     */
    @Override
    public void showCamera(AccountTypeSummary camera) {
        settings.putString("lambdaAccountType", camera.accountType, true);
        presenter.fetchAccountCredentials(camera.accountType);
    }

    /**
     * Stores the account token and id in TokenStorage.
     */
    @Override
    public void showCameraDetails(AccountCredentials accountCredentials) {
        cameraRegistry.saveAccount(accountCredentials.accountToken, accountCredentials.accountId);
    }

    /**
     * A configured type missing from the account's list is created first; otherwise its
     * credentials are fetched straight away.
     */
    @Override
    public void showCameraList(List<AccountTypeSummary> cameraList) {
        if (!containsAccountType(cameraList)) {
            presenter.queryCamera(buildAccountRequest());
        } else {
            presenter.fetchAccountCredentials(getAccountType());
        }
    }

    /**
     * True when the record starts a new date group, and it
     * remembers that date.
     */
    public boolean isNewDate(CameraRecord record) {
        // An empty lastDate makes the first record always open a group; the date is remembered so
        // the revisit in buildDeviceList returns false.
        if (lastDate.isEmpty() || !lastDate.equals(record.getDate())) {
            lastDate = record.getDate();
            return true;
        }
        return false;
    }

    /**
     * Selecting enables the button at once; deselecting leaves it as it is, because
     * onCameraToggled recomputes it.
     */
    @Override
    public void onCameraStatusChanged(int pos, boolean selected) {
        if(selected) {
            mOnBoardButton.setEnabled(true);
        }
        adapter.notifyItemChanged((pos));
    }

    @Override
    public void onDeleteClicked(int pos) {
        navigator.showDeleteConfirmDialog(pos,((PendingDevice) adapter.getItems().get(pos)).getName());
    }

    /**
     * Stores the checkbox state on the row and recomputes whether onboarding is possible.
     */
    @Override
    public void onCameraToggled(int pos, boolean checkState) {
        ((PendingDevice) adapter.getItems().get(pos)).setSelected(checkState);
        updateOnboardButton();
    }

    @Override
    public void onStatusIconClicked(int pos) {
        // Only ERROR rows respond to the icon, with a warning dialog; other statuses ignore the
        // tap.
        if (((PendingDevice)adapter.getItems().get(pos)).getStatus() == ERROR) {
            navigator.showWarningDialog(((PendingDevice)adapter.getItems().get(pos)).getName());
        }
    }

    @Override
    public void onDeleteConfirmed(int pos) {
        removeItem(pos);
    }

    /**
     * pos is an index into onboardingDevices, not a row; details are requested with that index,
     * then indexOf finds the device's current row. The serial is recorded as DONE, but the row
     * itself stays IN_PROCESS until onCameraRemoved sees it in OnboardedDevicesStore.
     */
    @Override
    public void onCameraAdded(int pos) {
        presenter.loadCameraDetails("thermalsecurity", pos);
        pos = deviceItems.indexOf(onboardingDevices.get(pos));
        String serial = ((PendingDevice)adapter.getItems().get(pos)).getInfo().getSerialNumber();
        deviceStates.put(serial, new PendingDeviceItem(serial, pos, DONE));
    }

    @Override
    public void onProgress(int messageId) {
        super.showProgress(messageId);
    }

    @Override
    public void onCameraAddFailed(int pos) {
        // Same index-to-row mapping as onCameraAdded; the row shows ERROR and stays ready to send
        // again.
        pos = deviceItems.indexOf(onboardingDevices.get(pos));
        ((PendingDevice)adapter.getItems().get(pos)).setStatus(ERROR);
        adapter.notifyItemChanged((pos));
        String serial = ((PendingDevice)adapter.getItems().get(pos)).getInfo().getSerialNumber();
        deviceStates.put(serial, new PendingDeviceItem(serial, pos, ERROR));
    }

    @Override
    public void onCameraRemoved(int pos) {
        // -1 is the index onResume requests with, and no onboarding device stands behind it.
        if (pos != -1) {
            // index keeps the onboardingDevices position for a retry, while pos becomes the row.
            int index = pos;
            pos = deviceItems.indexOf(onboardingDevices.get(index));
            String serial = ((PendingDevice)adapter.getItems().get(pos)).getInfo().getSerialNumber();
            // Once confirmed, the counter resets, the record leaves the pending store by UUID and
            // the row turns DONE, which also stops it counting as ready for the button.
            if(OnboardedDevicesStore.isOnboarded(serial)) {
                deviceStates.get(serial).setState(0);
                PendingCameraStore.removePendingCameraByUuid(
                        ((PendingDevice) adapter.getItems().get(pos)).getInfo());
                deviceStates.get(serial).setStatus(DONE);
                ((PendingDevice)adapter.getItems().get(pos)).setStatus(DONE);
                adapter.notifyItemChanged((pos));
                updateOnboardButton();
            } else {
                // give up after too many attempts
                if (deviceStates.get(serial).getState() > 25) {
                    deviceStates.get(serial).setStatus(ERROR);
                    ((PendingDevice)adapter.getItems().get(pos)).setStatus(ERROR);
                    adapter.notifyItemChanged((pos));
                } else {
                    // Each miss raises the counter by one and asks again with the same
                    // onboardingDevices index; once the counter is above 25, the next miss takes
                    // the ERROR branch instead.
                    deviceStates.get(serial).setState(deviceStates.get(serial).getState() + 1);
                    presenter.loadCameraDetails("thermalsecurity", index);
                }
            }
        }
    }

    /**
     * Removes the row and its pending record by serial, then drops the header above it if its
     * group is now empty. With rows H0, devA, H2, devB, deleting devB at 3 leaves H2 empty, so
     * header row 2 goes too, leaving H0, devA.
     */
    public void removeItem(int pos) {
        PendingCameraStore.removePendingCameraBySerial(((PendingDevice)adapter.getItems().get(pos)).getInfo().getSerialNumber());
        deviceItems.remove(pos);
        adapter.notifyItemRemoved(pos);
        // Rebinds the rows from pos onwards, since their positions shifted by one.
        adapter.notifyItemRangeChanged(pos, deviceItems.size());

        if (headerAdapter.isEmptyHeader(pos -1)) {
            headerAdapter.removeHeader(pos-1);
            adapter.notifyItemRemoved(pos-1);
            adapter.notifyItemRangeChanged(pos-1, deviceItems.size());
        }
        updateOnboardButton();
    }

    @Override
    public void initParentView() {
        setParentView(mPendingCameraParentView, PendingCameraActivity.class.getName());
    }

    @Override
    public void initNavigationIcon() {
        setNavigationIcon(0);
    }

    @Override
    public void initMenu() {
        setMenuItemVisible(R.id.info, false);
    }

    @Override
    public void initActionBarTitle() {
        setActionBarTitle(R.string.pending_camera_action_bar_title);
    }

    /**
     * The order matters: content view, then injection, then ButterKnife binding, and only then the
     * presenter and list, with lastDate reset before buildDeviceList reads it. The RecyclerView is
     * set up only when at least one row exists, and the button starts disabled because every row
     * is built unselected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_devices_activity);
        ((InstallerAppBaseApplicationNew) getApplication()).getAppComponent().injectPendingCamera(this);
        ButterKnife.bind(this);
        presenter = new PendingCameraPresenter(cloudDeviceApi, cloudAccountApi, this, cameraRegistry);
        settings = AppPreferences.getInstance();
        networkBinder = new NetworkBinder(this);
        lastDate = "";
        deviceStates = new HashMap<>();
        onboardingDevices = new ArrayList<>();
        navigator = new PendingDeviceDialogs(this, this);
        deviceItems = buildDeviceList();
        if (deviceItems.size() > 0) {
            setupRecyclerView(deviceItems);
        }
        connected = NetworkUtils.isOnline();
        mOnBoardButton.setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        InstallerAppBaseApplicationNew.clearForeground();
    }

    /**
     * Shows the signed-in email or a placeholder, marks the app foreground, and either starts the
     * presenter's cloud loading or reports the connection state. Camera details are then requested
     * with index -1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        InstallerAppBaseApplicationNew.markForeground();
        String email = AppPreferences.getInstance().getString("lastConnectedEmail", "", false);
        if (!email.isEmpty()) {
            mCloudUserName.setText(email);
        } else {
            mCloudUserName.setText(getResources().getString(R.string.on_boarding_no_logged_in_user_name));
        }
        cloudMode = AppPreferences.getInstance().getBoolean("CloudConnectivityMode", false, false);
        if (cloudMode) {
            presenter.loadDevices();
        } else {
            showConnectionStatus(cloudMode,connected);
        }
        presenter.loadCameraDetails("thermalsecurity", -1);
    }

    /**
     * The network requested here is released in onStop, which keeps the two paired across start
     * and stop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        networkBinder.requestNetwork(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkBinder.releaseNetwork();
    }

    @Override
    protected void onDestroy() {
        // Presenter calls are cancelled before teardown so no callback reaches the destroyed
        // views.
        presenter.dispose();
        super.onDestroy();
    }
}

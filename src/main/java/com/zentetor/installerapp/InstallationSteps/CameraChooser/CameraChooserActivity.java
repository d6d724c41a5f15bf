/*
 * Lets the user pick a camera from nearby Wi-Fi networks and connect to it. Scans fill a shared
 * list with networks whose SSID passes NetworkUtils.isInPrefixList. A tap saves credentials, joins
 * that network through WifiConnectionManager unless the phone is already on it, and starts the
 * CGIServiceScheduler session. Outcomes arrive as EventBus events: a WifiStateEvent on the
 * selected network either asks to replace factory credentials or opens DashboardMainActivity, and
 * a CredentialsRejectedEvent asks again. onStart prepares EventBus, list, permissions, scan and
 * network; onResume adds the scan receiver and a retry countdown; onPause and onStop undo them.
 */
package com.zentetor.installerapp.InstallationSteps.CameraChooser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentetor.installerapp.InstallationSteps.Dashboard.DashboardMainActivity;
import com.zentetor.installerapp.InstallationSteps.PendingDevices.PendingCameraActivity;
import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.connectivity.NetworkBinder;
import com.zentetor.installerapp.connectivity.WifiConnectionManager;
import com.zentetor.installerapp.connectivity.WifiConnector;
import com.zentetor.installerapp.adapters.OnItemClickListener;
import com.zentetor.installerapp.adapters.WifiItem;
import com.zentetor.installerapp.adapters.WifiListAdapter;
import com.zentetor.installerapp.listeners.WifiScanListener;
import com.zentetor.installerapp.events.messages.CredentialsRejectedEvent;
import com.zentetor.installerapp.events.messages.DeviceFoundEvent;
import com.zentetor.installerapp.events.messages.WifiStateEvent;
import com.zentetor.installerapp.NexusAPI.CGIServiceScheduler;
import com.zentetor.installerapp.util.NetworkUtils;
import com.zentetor.installerapp.wifiscan.WifiScanReceiver;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CameraChooserActivity extends BaseActivity implements CameraChooserCallback, CameraChooserView, OnItemClickListener, WifiScanListener {

    private static final int PERMISSIONS_REQUEST = 1234;

    public static boolean credentialsSubmitted = false;
    public static boolean addUserRequested = false;

    /**
     * Static list shared by reference with wifiListAdapter, so what onScanResult appends is what
     * the adapter shows. setupRecyclerView replaces it with a new empty list on each onStart.
     */
    private static ArrayList<WifiItem> scanResults;
    /**
     * Static, so it survives recreate(). It is true from a tap or credential entry until the
     * attempt ends, and pending connect callbacks and the credentials-rejected handler act only
     * while it is true.
     */
    private static boolean isConnecting = false;
    @BindView(R.id.wifi_network_recycler_view_choose_camera)
    public RecyclerView mWifiNetworkListRecyclerView;
    @BindView(R.id.ll_progress_bar_choose_camera)
    LinearLayout mProgressBarLinearLayout;
    @BindView(R.id.fl_choose_camera)
    FrameLayout mChooseCameraFrameLayout;
    @BindView(R.id.ll_wifi_network_list)
    LinearLayout mLinearLayoutDevicesList;
    @BindView(R.id.tv_empty_wifi_network_list)
    TextView mEmptyListMessage;
    private RecyclerView.LayoutManager layoutManager;
    private CountDownTimer scanCountdown;
    private WifiListAdapter wifiListAdapter;
    private WifiManager wifiManager;
    private boolean scanStarted;
    private WifiScanReceiver scanReceiver;
    /**
     * Set when back cancels an attempt in progress. The next connect callback sees it, discards
     * its result and clears it.
     */
    private boolean backPressed;
    private CameraNexusPresenter presenter;
    private CameraChooserDialogs dialogs;
    private NetworkBinder networkBinder;
    /**
     * Keeps repeated Wi-Fi events from opening the dashboard twice; it is reset on each resume.
     */
    private boolean dashboardOpened;
    String selectedSsid;
    String selectedBssid;
    String selectedPassword;
    int selectedPosition;

    boolean isWaitingConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InstallerAppBaseApplicationNew) getApplication()).getAppComponent().injectBase(this);
        setContentView(R.layout.choose_camera_activity);
        ButterKnife.bind(this);
        presenter = new CameraNexusPresenter(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initActionBarTitle() {
        setActionBarTitle(R.string.action_bar_title_camera_chooser);
    }

    @Override
    public void resetConnecting() {
        isConnecting = false;
    }

    /**
     * Restarts a 10-second timer that recreates the activity to try again if, when it ends, the
     * list is still empty, a scan has been started and the app is in the foreground. Cancelling
     * the old timer first keeps only one running.
     */
    private void startScanCountdown() {
        if (scanCountdown != null) {
            scanCountdown.cancel();
        }
        scanCountdown = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (wifiListAdapter.getItems().size() == 0 && scanStarted && InstallerAppBaseApplicationNew.isInForeground()) {
                    recreate();
                }
            }
        }.start();
    }

    /**
     * A new receiver is registered on every resume and unregistered in onPause. The two calls must
     * stay paired, since unregistering a receiver that is not registered throws.
     */
    private void registerScanReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        scanReceiver = new WifiScanReceiver(this, wifiManager);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(scanReceiver, intentFilter);
    }

    /**
     * Runs on each onStart, so returning to the screen starts with a new empty list and adapter.
     */
    private void setupRecyclerView() {
        mWifiNetworkListRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mWifiNetworkListRecyclerView.setLayoutManager(layoutManager);
        mWifiNetworkListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        scanResults = new ArrayList<>();
        wifiListAdapter = new WifiListAdapter(scanResults, this);
        mWifiNetworkListRecyclerView.setAdapter(wifiListAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.wifi_list_divider_shape));
        // The view outlives onStop, so the divider is added on the first start only.
        if (mWifiNetworkListRecyclerView.getItemDecorationCount() == 0) {
            mWifiNetworkListRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    /**
     * Returns true when a runtime request was made (Android M and later). In that case the scan
     * starts from onRequestPermissionsResult instead of from onStart.
     */
    private boolean requestLocationPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(permissions, PERMISSIONS_REQUEST);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestLocationPermission() {
        requestLocationPermission();
    }

    /**
     * Shows the terms dialog on each start until onTermsAccepted stores acceptTermOfUse as true.
     */
    private void checkTermsOfUse() {
        if (!AppPreferences.getInstance().getBoolean(
                "acceptTermOfUse", false, false)) {
            dialogs.showTermsOfUseDialog(this, this);
        }
    }

    private void startNexusSession() {
        CGIServiceScheduler.startHowAmI(this);
    }

    private void stopNexusSession() {
        CGIServiceScheduler.stopScheduling(this);
    }

    @Override
    public void onExitApp() {
        finishAffinity();
    }

    @Override
    public void onStartSession() {
        startNexusSession();
    }

    /**
     * Ends a failed attempt by clearing the connecting flag, hiding progress and stopping the
     * session scheduler.
     */
    @Override
    public void onConnectFailed() {
        isConnecting = false;
        hideProgress();
        stopNexusSession();
    }

    @Override
    public void onTermsAccepted() {
        AppPreferences.getInstance().putBoolean("acceptTermOfUse", true, false);
    }

    @Override
    public void onFinished() {
        super.hideProgress();
    }

    @Override
    public void onLoginRequired() {
        addUserRequested = false;
    }

    /**
     * Adds a network only if its SSID passes the prefix list and no listed item already has that
     * SSID, so several access points sharing one SSID appear once.
     */
    @Override
    public void onScanResult(ScanResult result) {
        final WifiItem wifiItem = toNetworkItem(result);
        if (!containsNetwork(wifiItem) && NetworkUtils
                .isInPrefixList(wifiItem.getScanResult().SSID)) {
            scanResults.add(wifiItem);
            wifiListAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    private void updateEmptyView() {

        if (scanResults.size() == 0) {
            mEmptyListMessage.setVisibility(View.VISIBLE);
            mWifiNetworkListRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyListMessage.setVisibility(View.GONE);
            mWifiNetworkListRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the tapped network, saves its credentials in WifiConnectionManager and starts a
     * fresh attempt, clearing any earlier back press.
     */
    @Override
    public void onItemClick(final View view, final int position) {
        selectedPosition = position;
        selectedSsid = wifiListAdapter.getItems().get(position).getScanResult().SSID;
        selectedBssid = wifiListAdapter.getItems().get(position).getScanResult().BSSID;
        selectedPassword = "password";

        WifiConnectionManager.getInstance().saveCredentials(selectedSsid, selectedBssid, selectedPassword);

        isConnecting = true;
        backPressed = false;
        credentialsSubmitted = false;

        connectToCamera(selectedPosition, selectedPassword);
    }

    /**
     * Called when back cancels an attempt, so the saved credentials no longer name the abandoned
     * network.
     */
    private void resetSelection() {
        selectedSsid = "";
        selectedBssid = "";
        selectedPassword = "";
        WifiConnectionManager.getInstance().saveCredentials(selectedSsid, selectedBssid, selectedPassword);
    }

    /**
     * When the phone is already on the selected SSID, the listed device is used at once; otherwise
     * the network is joined and the callback continues. The callback proceeds only if the user has
     * not backed out and the attempt is still live. After a back press it consumes that flag and
     * ends the attempt without showing anything.
     */
    private void connectToCamera(int position, String password) {
        showProgress(getResources().getString(R.string.progress_bar_connect_to_camera_message) + " " + selectedSsid + "...");
        if (selectedSsid == null || selectedSsid.equals(NetworkUtils.getCurrentSsid())) {
            CameraCredentials.resetAllCredentials();
            connectToListedDevice(position);
        } else {
            isWaitingConnection = true;
            WifiConnectionManager.getInstance().connectNetwork(selectedBssid, selectedSsid, password, new WifiConnector.ConnectCallback() {
                @Override
                public void onConnected() {
                    if (!backPressed && isConnecting) {
                        connectToListedDevice(position);
                        isWaitingConnection = false;
                    } else {
                        backPressed = false;
                        isConnecting = false;
                    }
                    CameraCredentials.resetAllCredentials();
                }

                @Override
                public void onFailed() {
                    if (!backPressed && isConnecting) {
                        showConnectionError();
                        isWaitingConnection = false;
                    } else {
                        backPressed = false;
                        isConnecting = false;
                    }

                }
            });
        }
    }

    private void showConnectionError() {
        dialogs.showConnectionFailedDialog(this, selectedSsid, selectedPosition);
        hideProgress();
    }

    /**
     * Matches on SSID alone by a linear pass over the shared list; BSSID is not compared.
     */
    private boolean containsNetwork(WifiItem networkItem) {
        for (WifiItem listedItem : scanResults) {
            if (listedItem.getScanResult().SSID.equals(networkItem.getScanResult().SSID)) {
                return true;
            }
        }
        return false;
    }

    private WifiItem toNetworkItem(ScanResult result) {
        return new WifiItem(result, R.drawable.ic_device_item_focus_icon);
    }

    @Override
    public void onCredentialsSubmitted(final String username, final String password) {
        onProgress(0);
        presenter.updateCredentials(username, password);
    }

    @Override
    public void showProgress(final int visibleStep) {
        super.showProgress(visibleStep);
    }

    /**
     * Passes the chosen ScanResult to the dashboard as the wifiConnectedDevice parcelable, and
     * turns on WifiConnectionManager.autoReconnect before leaving.
     */
    private void openDashboard(ScanResult scanResult) {
        addUserRequested = false;
        WifiConnectionManager.autoReconnect = true;
        Intent intent = new Intent(this, DashboardMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("wifiConnectedDevice", scanResult);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Marks an attempt as running so later credential events are handled, and clears the stored
     * camera credentials.
     */
    @Override
    public void onCredentialsEntered(final String username, final String password) {
        isConnecting = true;
        CameraCredentials.resetAllCredentials();
    }

    @Override
    public void onScanFinished() {
        scanResults.clear();
    }

    @Override
    public void onRetryConnect(final int position) {
        connectToCamera(selectedPosition, selectedPassword);
    }

    @Override
    public void onProgress(final int messageId) {
        super.showProgress(messageId);
    }

    @Override
    public void initParentView() {
        setParentView(mChooseCameraFrameLayout, CameraChooserActivity.class.getName());
    }

    @Override
    public void initNavigationIcon() {
        setNavigationIcon(R.drawable.ic_pending_camera_icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon of this screen is the pending cameras icon.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, PendingCameraActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initMenu() {
        setMenuItemVisible(R.id.info, false);
    }

    /**
     * Proceeds only if the position still exists and still holds the selected SSID, since onStart
     * can rebuild the list and onScanFinished can empty it while joining. It then records the
     * device, drops the stored auth key and starts the session, whose outcome arrives as events.
     */
    private void connectToListedDevice(int position) {

        if (wifiListAdapter.getItems().size() > position
                && selectedSsid.equals(wifiListAdapter.getItems().get(position).getScanResult().SSID)) {
            setConnectedDevice(wifiListAdapter.getItems().get(position).getScanResult());
            CameraCredentials.resetAuthKey();
            startNexusSession();
        } else {
            showConnectionError();
        }

    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    /**
     * While progress is shown, back cancels the attempt instead of leaving. The flag makes the
     * pending connect callback discard its result, and the selection is cleared.
     */
    @Override
    public void onBackPressed() {
        if (isProgressShowing()) {
            hideProgress();
            backPressed = true;
            resetSelection();
        } else {
            super.handleBackNavigation();
        }
    }

    @Subscribe
    public void onEventMainThread(DeviceFoundEvent event) {
    }

    /**
     * Acts only when this screen is current, the phone is on the selected SSID with Wi-Fi enabled,
     * and the dashboard has not been opened since the last resume. Factory credentials stop the
     * session and ask for new ones during an attempt; otherwise the dashboard opens for the
     * selected list item and the attempt ends.
     */
    @Subscribe
    public void onEventMainThread(WifiStateEvent event) {
        if (currentActivityName.equals(CameraChooserActivity.class.getName())
                && selectedSsid != null
                && selectedSsid.equals(NetworkUtils.getCurrentSsid())
                && event.enabled
                && !dashboardOpened) {
            // The camera still uses its factory credentials
            if (CameraCredentials.getDefaultPassword().equalsIgnoreCase("admin")
                    && CameraCredentials.getDefaultUserName().equalsIgnoreCase("admin")) {
                if (isConnecting) {
                    stopNexusSession();
                    dialogs.showChangeDefaultCredentialsDialog(this, this);
                }
            } else {
                openDashboard(wifiListAdapter.getItems().get(selectedPosition).getScanResult());
                hideProgress();
                dashboardOpened = true;
                isConnecting = false;
            }
        }
    }

    /**
     * Ignored unless an attempt is running. A showing connection-failed dialog is dismissed first
     * so only the wrong-credentials dialog remains, and the session is stopped before asking
     * again.
     */
    @Subscribe
    public void onEventMainThread(CredentialsRejectedEvent event) {
        if (isConnecting) {
            if (dialogs.getConnectionFailedDialog() != null && dialogs.getConnectionFailedDialog().isShowing()) {
                dialogs.getConnectionFailedDialog().dismiss();
            }
            stopNexusSession();
            dialogs.showWrongCredentialsDialog(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the foreground mark and scan receiver that onResume set up.
        InstallerAppBaseApplicationNew.clearForeground();
        unregisterReceiver(scanReceiver);
        // onResume starts a new countdown.
        scanCountdown.cancel();
    }

    /**
     * A denial of either coarse (index 0) or fine (index 1) location shows the not-allowed dialog.
     * Otherwise, including an empty result array, the scan starts and the terms check follows.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST) {
            if ((grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED)
                    || (grantResults.length > 1
                    && grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                dialogs.showPermissionNotAllowedDialog();
            } else {
                wifiManager.startScan();
                scanStarted = true;
                checkTermsOfUse();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        InstallerAppBaseApplicationNew.markForeground();
        registerScanReceiver();
        dashboardOpened = false;
        // Wi-Fi is switched on if it is off, since both scanning and joining need it.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        updateEmptyView();
        startScanCountdown();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return while only onDestroy unregisters, so this check keeps the
        // activity from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        setupRecyclerView();
        networkBinder = new NetworkBinder(this);
        dialogs = new CameraChooserDialogs(this, this);
        scanStarted = false;
        // Below Android M no request is made and no callback follows, so the scan starts here.
        if (!requestLocationPermission()) {
            wifiManager.startScan();
            scanStarted = true;
            checkTermsOfUse();
        }
        networkBinder.requestNetwork(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Releases the network requested in onStart, so each start and stop pair up.
        networkBinder.releaseNetwork();
    }
}

/*
 * Edits the device's network setup, either DHCP or a static IP. It validates edits and sends them
 * through NetworkSettingsPresenter, whose results come back through the NetworkSettingsCallbacks
 * methods. On resume it requests the network interface; that reply requests the DNS settings, and
 * the DNS reply requests the date and time. Applying runs setNetworkInterface, then
 * setNetworkSettings, then setCameraTime, then reboot attempts through retryConnection. While this
 * runs, the static flag CGIRestartService.restarting blocks back navigation, re-requests and
 * connection-lost handling. EventBus events about Wi-Fi, the device connection and scans adjust
 * dialogs, background scheduling and finishing.
 */
package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.regex.Matcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentetor.installerapp.CustomViews.DialogUtils;
import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.NexusAPI.CGIRestartService;
import com.zentetor.installerapp.NexusAPI.CGIServiceScheduler;
import com.zentetor.installerapp.NexusAPI.callbacks.CameraPresenter;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.base.BaseActivity;
import com.zentetor.installerapp.connectivity.NetworkBinder;
import com.zentetor.installerapp.connectivity.WifiConnectionManager;
import com.zentetor.installerapp.connectivity.WifiStateListener;
import com.zentetor.installerapp.events.messages.DeviceFoundEvent;
import com.zentetor.installerapp.events.messages.ScanStateEvent;
import com.zentetor.installerapp.events.messages.WifiStateEvent;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.util.DateTimeUtils;
import com.zentetor.installerapp.util.NetworkUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NetworkSettingActivity extends BaseActivity implements NetworkSettingsView, NetworkSettingsCallbacks, WifiStateListener {

    /**
     * These four strings serve both as JSON member names in the device replies and as
     * AppPreferences keys, so the stored preferences mirror the reply fields.
     */
    private static final String IP_ADDRESS = "IpAddress";
    private static final String NET_MASK = "NetMask";
    private static final String GATEWAY = "Gateway";
    private static final String DNS = "DNS";
    /**
     * Static, so the reboot attempt count carries across instances of this activity.
     * retryConnection increments it and resets it to 0 only once the attempts run out.
     */
    public static int retryCount;

    @BindView(R.id.btn_network_not_found_refresh)
    Button mRefreshNetworkSettings;

    @BindView(R.id.ip_area_ip_address)
    LinearLayout mAreaIPAddress;

    @BindView(R.id.ip_area_mask_address)
    LinearLayout mAreaMaskAddress;

    @BindView(R.id.ip_area_gateway_address)
    LinearLayout mAreaGatewayAddress;

    @BindView(R.id.ip_area_dns_address)
    LinearLayout mAreaDnsAddress;

    @BindView(R.id.fl_network_settings_parent)
    FrameLayout mNetworkSettingsParentView;

    @BindView(R.id.network_settings_dhcp_view)
    LinearLayout mNetworkSettingsDHCPView;

    @BindView(R.id.btn_done_network_configuration)
    Button mDoneNetworkSettingsButton;

    @BindView(R.id.switch_dhcp_settings)
    Switch mSwitchToDHCP;

    @BindView(R.id.tv_network_settings_type_text)
    TextView mNetworkSettingsType;

    @BindView(R.id.network_settings_static_ip_view)
    LinearLayout mNetworkSettingsStaticIPView;

    @BindView(R.id.etv_ip_address)
    EditText mIPAddress;

    @BindView(R.id.etv_ip_mask)
    EditText mIPMask;

    @BindView(R.id.etv_ip_gateway)
    EditText mIPGateway;

    @BindView(R.id.etv_ip_dns)
    EditText mIPDNS;

    @BindView(R.id.etv_dhcp_ip_address)
    TextView mDHCPIPAddress;

    @BindView(R.id.etv_dhcp_ip_mask)
    TextView mDHCPIPMask;

    @BindView(R.id.etv_dhcp_ip_gateway)
    TextView mDHCPIPGateway;

    @BindView(R.id.etv_dhcp_ip_dns)
    TextView mDHCPIPDNS;

    @BindView(R.id.ll_camera_not_found)
    LinearLayout mLinearLayoutCameraNotFoundView;
    @BindView(R.id.ll_network_settings_view)
    LinearLayout mIPConfigurationView;
    private AppPreferences preferences;
    private NetworkBinder networkMonitor;
    /**
     * Set from each date/time reply. When true, the Done button resends the settings even if no
     * field changed.
     */
    private boolean deviceTimeOff;

    private NetworkSettingsPresenter presenter;
    private NetworkSettingsDialogs dialogs;
    /**
     * A snapshot of the fields and switch, taken by saveCurrentFields after the DNS settings
     * arrive. All stay null until then, which makes hasUnsavedChanges report false.
     */
    private String savedIpAddress;
    private String savedMask;
    private String savedGateway;
    private String savedDns;
    private boolean savedDhcpMode;
    /**
     * One watcher instance is shared by all four editable address fields. previousText holds the
     * text from before the current edit, captured in beforeTextChanged.
     */
    private TextWatcher ipTextWatcher = new TextWatcher() {
        private String previousText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

            Matcher matched = IpValidator.PATTERN_IP.matcher(s);

            if (!matched.matches()) {
                int length = s.length();
                // Reverts an edit that breaks the partial-address pattern. Typing 6 after "25"
                // gives "256", which fails, so the field goes back to "25". The replace re-enters
                // this watcher with the restored text.
                s.replace(0, length, previousText);
            }
            else {
                previousText = s.toString();
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InstallerAppBaseApplicationNew) getApplication()).getAppComponent().injectBase(this);
        setContentView(R.layout.network_settings_activity);
        // Must follow setContentView, because the bindings look up views in the inflated layout.
        // initListeners below needs these fields set.
        ButterKnife.bind(this);

        preferences = AppPreferences.getInstance();

        networkMonitor = new NetworkBinder(this);

        initListeners();

        presenter = new NetworkSettingsPresenter(this);

        dialogs = new NetworkSettingsDialogs(this, this);
    }

    private void initListeners() {
        mSwitchToDHCP.setOnCheckedChangeListener((compoundButton, checked) -> {
            // setDhcpMode calls setChecked again with the same value, which does not fire this
            // listener a second time, so there is no loop.
            setDhcpMode(checked);
        });

        mDoneNetworkSettingsButton.setOnClickListener(view -> {
            // A device time that is off also forces a send even when no field changed.
            if (hasUnsavedChanges() || deviceTimeOff) {
                applyNetworkSettings(mSwitchToDHCP.isChecked());
            }
            else {
                // Nothing changed, so the screen closes with RESULT_OK without contacting the
                // device.
                finishWithResult();
            }
        });

        mRefreshNetworkSettings.setOnClickListener(view -> {
                    // Restarts the fetch chain from the not-found view that onNetworkInfoFailed
                    // shows.
                    presenter.requestNetworkInterface();
                }
        );

        initMaskFocusListener();
        mIPAddress.addTextChangedListener(ipTextWatcher);
        mIPMask.addTextChangedListener(ipTextWatcher);
        mIPGateway.addTextChangedListener(ipTextWatcher);
        mIPDNS.addTextChangedListener(ipTextWatcher);

        initAreaClickListeners();
    }

    //Pre-fills a /24 mask when the empty mask field gets focus and a full IP address is entered
    private void initMaskFocusListener() {
        mIPMask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
               if(hasFocus) {
                   if (mIPMask.getText().toString().isEmpty() && !mIPAddress.getText().toString().isEmpty() ) {
                       if (mIPAddress.getText().toString().split("\\.").length == 4) {
                           mIPMask.setText("255.255.255.0");
                       }
                   }
               }
            }
        });

    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Replaces any result code set earlier, such as the 123 from onNetworkInterfaceReceived.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void initAreaClickListeners() {
        // Tapping anywhere in a row's area focuses that row's field and opens the soft keyboard.
        mAreaIPAddress.setOnClickListener(this::focusIpField);
        mAreaMaskAddress.setOnClickListener(this::focusMaskField);
        mAreaGatewayAddress.setOnClickListener(this::focusGatewayField);
        mAreaDnsAddress.setOnClickListener(this::focusDnsField);
    }

    private void focusDnsField(View view) {
        mIPDNS.requestFocus();
        showKeyboard(mIPDNS);
    }

    private void focusIpField(View view) {
        mIPAddress.requestFocus();
        showKeyboard(mIPAddress);
    }

    private void focusGatewayField(View view) {
        mIPGateway.requestFocus();
        showKeyboard(mIPGateway);
    }

    private void focusMaskField(View view) {
        mIPMask.requestFocus();
        showKeyboard(mIPMask);
    }

    private void setSettingsTypeText(String text) {
        mNetworkSettingsType.setText(text);
    }

    @Override
    public void setDhcpEnabled(boolean isDhcp) {
        // The given mode, not the switch, decides whether validation is skipped and which DHCP
        // value setNetworkInterface receives.
        applyNetworkSettings(isDhcp);
    }

    private void setIpField(TextView ipField, String ipAddress) {
        String[] octets = ipAddress.split("\\.");
        // An empty value, or one without four parts, leaves the field's previous text in place;
        // for example "" splits to one part.
        if (!ipAddress.isEmpty()) {
            if (octets.length == 4) {
                ipField.setText(ipAddress);
            }
        }
    }
    public static void saveDhcpSettings(JsonObject jsonObject) {
        //Connection Type
        boolean mode = jsonObject.get("DHCP").getAsInt() == 1;
        AppPreferences.getInstance().putString("NetworkDHCPMode", String.valueOf(mode), true);

        //IP Address
        String ipAddress = jsonObject.get(IP_ADDRESS).getAsString();
        AppPreferences.getInstance().putString(IP_ADDRESS, ipAddress, true);

        //Gateway Address
        String gateway = jsonObject.get(GATEWAY).getAsString();
        AppPreferences.getInstance().putString(GATEWAY, gateway, true);

        //Net Mask
        String mask = jsonObject.get(NET_MASK).getAsString();
        AppPreferences.getInstance().putString(NET_MASK, mask, true);

        //ZeroConf
        int zeroConf = jsonObject.get("ZeroConf").getAsInt();
        AppPreferences.getInstance().putInt("ZeroConf", zeroConf, true);

        //MTU
        int mtu = jsonObject.get("MTU").getAsInt();
        AppPreferences.getInstance().putInt("MTU", mtu, true);

        // Set true here and in loadSavedSettings, and false in onNetworkInfoFailed.
        AppPreferences.getInstance().putBoolean("DeviceNetworkConnection", true, true);
    }

    public static void saveDnsSettings(JsonObject jsonObject) {
        String rawDns = jsonObject.get(DNS).getAsString();
        String[] splitDns = rawDns.split(",");
        //DNS
        AppPreferences.getInstance().putString(DNS, splitDns[0], true);

        //HostNameDHCP
        int hostNameDhcp = jsonObject.get("HostnameDhcp").getAsInt();
        AppPreferences.getInstance().putInt("HostnameDhcp", hostNameDhcp, true);

        //searchDomain
        String searchDomain = jsonObject.get("SearchDomain").getAsString();
        AppPreferences.getInstance().putString("SearchDomain", searchDomain, true);

        String hostname = jsonObject.get("Hostname").getAsString();
        AppPreferences.getInstance().putString("Hostname", hostname, true);
    }

    private void loadSavedSettings() {
        // Fills the static fields from the preferences written by saveDhcpSettings and
        // saveDnsSettings.
        mIPAddress.setText(preferences.getString(IP_ADDRESS, "", true));
        mIPMask.setText(preferences.getString(NET_MASK, "", true));
        mIPGateway.setText(preferences.getString("Gateway", "", true));
        mIPDNS.setText(preferences.getString("DNS", "", true));
        preferences.putBoolean("DeviceNetworkConnection", true, true);

    }

    private void setDhcpMode(boolean isDhcp) {
        // Keeps the switch in step when the mode comes from a device reply rather than a tap.
        mSwitchToDHCP.setChecked(isDhcp);
        if (isDhcp) {
            setSettingsTypeText(getResources().getString(R.string.network_settings_switch_dhcp_text));
            mNetworkSettingsDHCPView.setVisibility(View.VISIBLE);
            mNetworkSettingsStaticIPView.setVisibility(View.GONE);
        }
        else {
            setSettingsTypeText(getResources().getString(R.string.network_settings_switch_static_ip_text));
            // Static mode reloads the fields from preferences, so every pass through this branch
            // replaces unsent edits in those fields.
            loadSavedSettings();
            mNetworkSettingsStaticIPView.setVisibility(View.VISIBLE);
            mNetworkSettingsDHCPView.setVisibility(View.GONE);
        }
        // Either mode hides the not-found view, undoing onNetworkInfoFailed.
        mIPConfigurationView.setVisibility(View.VISIBLE);
        mLinearLayoutCameraNotFoundView.setVisibility(View.GONE);

    }

    @Override
    public void onNetworkInterfaceReceived(JsonObject jsonObject) {
        // The DNS settings are requested first. Their callback runs saveCurrentFields, which
        // snapshots whatever these fields show at that time.
        presenter.requestNetworkSettings();
        showNetworkInfo(jsonObject);

        boolean isDhcp = jsonObject.get("DHCP").getAsInt() == 1;

        // Must come before setDhcpMode, because in static mode setDhcpMode reloads the fields from
        // the preferences written here.
        saveDhcpSettings(jsonObject);
        // Result code 123 stays in place unless finishWithResult later sets RESULT_OK.
        setResult(123);
        setDhcpMode(isDhcp);

    }

    @Override
    public void onNetworkSettingsReceived(JsonObject jsonObject) {
        String rawDns = jsonObject.get(DNS).getAsString();
        String[] splitDns = rawDns.split(",");

        saveDnsSettings(jsonObject);

        // The same DNS value goes to both the DHCP display and the static field. setIpField
        // ignores it unless it has four parts.
        setIpField(mDHCPIPDNS, splitDns[0]);
        setIpField(mIPDNS, splitDns[0]);

        //Pull current field and save off to class fields so we can check values later
        saveCurrentFields();

        // The date/time request is the last link in the fetch chain, and its reply sets
        // deviceTimeOff.
        presenter.requestDateTime();
    }

    private void saveCurrentFields() {
        savedIpAddress = mIPAddress.getText().toString();
        savedMask = mIPMask.getText().toString();
        savedGateway = mIPGateway.getText().toString();
        savedDns = mIPDNS.getText().toString();
        savedDhcpMode = mSwitchToDHCP.isChecked();
    }

    @Override
    public void onProgress(int messageId) {
        super.showProgress(messageId);
    }

    @Override
    public void onFinish() {
        onFinished();
    }

    @Override
    public void onDateTimeSetSuccess() {
        // A successful time set starts the reboot sequence, and this first call uses up one of the
        // retry attempts.
        retryConnection();
    }

    @Override
    public void onApply() {
        applyNetworkSettings(mSwitchToDHCP.isChecked());
    }

    @Override
    public void onDateTimeSetFailure() {
        // On a time-set failure, the failure dialog for the switch's mode appears, the restarting
        // flag is cleared and the progress indicator is hidden.
        refreshConnection(mSwitchToDHCP.isChecked());
        CGIRestartService.restarting = false;
        onFinished();
    }

    @Override
    public void onDateTimeFailed() {
        CGIRestartService.restarting = false;
        onFinished();
    }

    @Override
    public void initParentView() {
        setParentView(mNetworkSettingsParentView, NetworkSettingActivity.class.getName());
    }

    @Override
    public void onNetworkInfoFailed() {
        // Shows the not-found view, with its refresh button, in place of the settings.
        mLinearLayoutCameraNotFoundView.setVisibility(View.VISIBLE);
        mIPConfigurationView.setVisibility(View.GONE);
        preferences.putBoolean("DeviceNetworkConnection", false, true);

    }

    @Override
    public void initNavigationIcon() {
        setNavigationIcon(R.drawable.ic_camera_exit);
    }

    @Override
    public void goBack() {
        super.onBackPressed();
    }

    @Override
    public void onRebootSuccess() {
        // A later ScanStateEvent handler stops this service.
        startService(new Intent(NetworkSettingActivity.this, CGIRestartService.class));
    }

    @Override
    public void initMenu() {
        setMenuItemVisible(R.id.info, true);
    }

    @Override
    public void onNetworkInterfaceSaved() {
        // Second step of applying: once the interface is saved, the DNS settings follow.
        sendNetworkSettings();
    }

    private void sendNetworkSettings() {
        String manualDns = mIPDNS.getText().toString();
        String dhcpDNS = mDHCPIPDNS.getText().toString();
        String dns = "";
        boolean isDhcp = mSwitchToDHCP.isChecked();
        // Always overwritten below, with 1 for DHCP and 0 for static, and the same value is sent
        // as the connection type. The DNS comes from the DHCP display or the manual field,
        // following the switch.
        int dhcpMode = 1;

        if (isDhcp) {
            dns = dhcpDNS;
            dhcpMode = 1;
        }
        else {
            dns = manualDns;
            dhcpMode = 0;
        }

        int connectionType = dhcpMode;

        presenter.setNetworkSettings(connectionType, 0, dns, dhcpMode, "", "", "");
    }

    @Override
    public void initActionBarTitle() {
        setActionBarTitle(R.string.action_bar_title_network_settings);
    }

    private void applyNetworkSettings(boolean isDhcp) {
        String manualIp = mIPAddress.getText().toString();
        String manualMask = mIPMask.getText().toString();
        String manualGateway = mIPGateway.getText().toString();

        // Runs in DHCP mode too, but the condition below then ignores its result.
        IpValidator.ValidationResult validationResult = IpValidator.validate(manualIp, manualMask, manualGateway);

        if (validationResult == IpValidator.ValidationResult.VALID_NETWORK || isDhcp) {
            int zeroConf = preferences.getInt("ZeroConf", 0, true);
            int mtu = preferences.getInt("MTU", 1500, true);
            // MTU and ZeroConf come from the preferences saved by saveDhcpSettings, defaulting to
            // 1500 and 0 when absent.
            presenter.setNetworkInterface(0, isDhcp ? 1 : 0, manualIp, manualMask, manualGateway, mtu, zeroConf);
            // Set once the request is issued. While it is true, back is swallowed, onResume shows
            // reboot progress instead of re-requesting, and a Wi-Fi drop is not reported. Each
            // failure path clears it, as does running out of retries.
            CGIRestartService.restarting = true;
        }
        else {
            // Invalid static values are not sent; instead the dialog receives the three entered
            // values.
            DialogUtils.showNetworkErrorDialog(this, manualIp, manualMask, manualGateway);
        }
    }

    private void displayNetworkInfo(JsonObject jsonObject) {
        // The read-only DHCP views and the editable static fields get the same values.
        setIpField(mDHCPIPAddress, jsonObject.get(IP_ADDRESS).getAsString());
        setIpField(mDHCPIPGateway, jsonObject.get(GATEWAY).getAsString());
        setIpField(mDHCPIPMask, jsonObject.get(NET_MASK).getAsString());
        setIpField(mIPAddress, jsonObject.get(IP_ADDRESS).getAsString());
        setIpField(mIPGateway, jsonObject.get(GATEWAY).getAsString());
        setIpField(mIPMask, jsonObject.get(NET_MASK).getAsString());
    }

    private void showNetworkInfo(JsonObject jsonObject) {
        displayNetworkInfo(jsonObject);
    }

    @Override
    public void onRebootFailure() {
        retryConnection();
    }

    public void retryConnection() {
            // Uses a post-increment. With retryCount from 0 to 3, a reboot is requested and the
            // count rises. At 4 the test fails, the count (now 5) is reset to 0 and the failure
            // dialog shows, so a sequence starting at 0 makes at most four reboot requests.
            if (retryCount++ < 4) {
                presenter.rebootCamera();
            }
            else {
                retryCount = 0;
                CGIRestartService.restarting = false;
                refreshConnection(mSwitchToDHCP.isChecked());
            }

    }

    private void refreshConnection(boolean isDhcp) {
        dialogs.showStaticIpFailedDialog(isDhcp);
    }

    @Override
    public void onNetworkInterfaceSaveFailed(boolean dhcpEnabled) {
        // The flag is the DHCP mode that the failed request carried.
        refreshConnection(dhcpEnabled);
        CGIRestartService.restarting = false;
    }

    @Override
    public void onNetworkSettingsSaveFailed(boolean dhcpEnabled) {
        refreshConnection(dhcpEnabled);
        CGIRestartService.restarting = false;
    }

    @Override
    public void onDateTimeReceived(JsonObject jsonObject) {
        String timezoneString = jsonObject.get("Timezone").getAsString();
        // The time zone and time from the device reply go to DateTimeUtils before isDeviceTimeOff
        // is read.
        DateTimeUtils.setDeviceTimeZone(timezoneString);
        DateTimeUtils.setDeviceTime(jsonObject);

        deviceTimeOff = DateTimeUtils.isDeviceTimeOff();
    }

    @Override
    public void onNetworkSettingsSaved() {
        // Third step of applying: sends the date, time and time zone that DateTimeUtils reports.
        // Its success begins the reboot retries.
        presenter.setCameraTime(DateTimeUtils.getCurrentYear(), DateTimeUtils.getCurrentMonth(), DateTimeUtils.getCurrentDay(),
                DateTimeUtils.getCurrentHour(), DateTimeUtils.getCurrentMinute(), DateTimeUtils.getCurrentSecond(), DateTimeUtils.getDeviceTimeZone());
    }

    public void showKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // getSystemService can return null, hence the check. SHOW_IMPLICIT asks for the
            // keyboard without forcing it.
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    @Override
    public void onBackPressed() {
        if(CGIRestartService.restarting) {
            // While restarting, back only logs and does not leave the screen.
            Log.d("FNJFKWE", "App is restarting");
        }
        else if (hasUnsavedChanges()) {
            dialogs.showSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    public boolean hasUnsavedChanges() {
        // False while any snapshot field is null, which holds before the first DNS reply.
        // Otherwise true if any field or the switch differs from its snapshot.
        return savedIpAddress != null && savedMask != null && savedGateway != null && savedDns != null && (
        !savedIpAddress.equals(mIPAddress.getText().toString())
                || !savedMask.equals(mIPMask.getText().toString())
                || !savedGateway.equals(mIPGateway.getText().toString())
                || !savedDns.equals(mIPDNS.getText().toString())
                || savedDhcpMode != mSwitchToDHCP.isChecked());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onStart. Because unregistering happens here and not
        // in onStop, events still arrive while the activity is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(DeviceFoundEvent event) {
        // currentActivityName comes from the base class; events are handled only when it equals
        // this class's name.
        if (currentActivityName.equals(NetworkSettingActivity.class.getName())) {
            // Covers no connection, mobile data, or Wi-Fi on an SSID other than the saved one.
            // Background scheduling stops and a WifiStateEvent(false) is posted, which this class
            // also receives.
            if (event.device == NetworkUtils.ConnectionType.TYPE_NOT_CONNECTED || event.device == NetworkUtils.ConnectionType.TYPE_MOBILE_CONNECTED
                    || (event.device == NetworkUtils.ConnectionType.TYPE_WIFI_CONNECTED && !WifiConnectionManager.getInstance().getSavedSsid().equals(NetworkUtils.getCurrentSsid()))) {
                CGIServiceScheduler.stopScheduling(this);
                EventBus.getDefault().post(new WifiStateEvent(false));

            }

            // Back on the saved SSID, startHowAmI is scheduled and the WifiConnectionManager flags
            // are reset.
            if (event.device == NetworkUtils.ConnectionType.TYPE_WIFI_CONNECTED && WifiConnectionManager.getInstance().getSavedSsid().equals(NetworkUtils.getCurrentSsid())) {
                CGIServiceScheduler.startHowAmI(this);
                WifiConnectionManager.resetFlags();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ScanStateEvent scanEvent) {
        // The restart service stops in either case. An enabled scan hides the progress indicator
        // and keeps the screen; a disabled one closes it with RESULT_OK.
        stopService(new Intent(NetworkSettingActivity.this, CGIRestartService.class));
        if (scanEvent.enabled) {
            onFinished();
        }
        else {
            finishWithResult();
        }
    }

    @Subscribe
    public void onEventMainThread(WifiStateEvent wifiEvent) {
        if (wifiEvent.enabled) {
            hideConnectionLostDialog();

            // The progress indicator stays visible during a restart or reboot; reconnecting hides
            // it only outside those.
            if (!CGIRestartService.restarting && !CameraPresenter.rebooting) {
                onFinished();
            }
        }
        else if (!CGIRestartService.restarting) {
                // A Wi-Fi drop during a restart is ignored. Otherwise the dialog shows and a
                // reconnect is scheduled.
                showConnectionLostDialog(this);
                WifiConnectionManager.getInstance().scheduleReconnect(this);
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

        // During a restart the device is not queried, and the reboot progress message is shown
        // instead.
        if (!CGIRestartService.restarting) {
            presenter.requestNetworkInterface();
        }
        else {
            onProgress(R.string.progress_bar_reboot_camera_message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The network is requested in onStart and released in onStop, matching the visible
        // lifetime.
        networkMonitor.requestNetwork(false);

        // EventBus throws if the same subscriber registers twice. onStart runs again after every
        // stop, while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        networkMonitor.releaseNetwork();
    }

    @Override
    public void onWifiConnected() {
        hideConnectionLostDialog();
    }

    @Override
    public void onWifiFailed() {
        showConnectionLostDialog(this);
    }

    @Override
    public void onFinished() {
        super.hideProgress();
    }
}

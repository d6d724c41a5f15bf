// Stand-in for WifiUtils (not served by any reachable registry): joins a WPA network through
// WifiManager and reports the outcome once, on the main thread.
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

public final class WifiUtils implements WifiConnectorBuilder, WifiConnectorBuilder.WifiUtilsBuilder,
        WifiConnectorBuilder.WifiSuccessListener {

    private static final long POLL_INTERVAL_MILLIS = 500;

    private final WifiManager wifiManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String bssid;
    private String password;
    // Used when setTimeout is not called
    private long timeoutMillis = 30000;
    private ConnectionSuccessListener listener;

    private WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtilsBuilder withContext(Context context) {
        return new WifiUtils(context);
    }

    @Override
    public WifiSuccessListener connectWith(String ssid, String bssid, String password) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        return this;
    }

    @Override
    public WifiSuccessListener setTimeout(long timeOutMillis) {
        this.timeoutMillis = timeOutMillis;
        return this;
    }

    @Override
    public WifiConnectorBuilder onConnectionResult(ConnectionSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Adds and enables the network, then polls the connection info until it shows the SSID or the
     * timeout passes.
     */
    @Override
    public void start() {
        int networkId = -1;
        if (wifiManager != null) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            config.BSSID = bssid;
            config.preSharedKey = "\"" + password + "\"";
            // The configuration is always WPA-PSK, built straight from the given values without a
            // scan. WifiUtils, by contrast, first scans for the network and takes the security
            // type from the matching scan result, so here an open or WEP network gets the wrong
            // key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            networkId = wifiManager.addNetwork(config);
        }
        if (networkId == -1) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    report(false);
                }
            });
            return;
        }
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();

        final long deadline = SystemClock.uptimeMillis() + timeoutMillis;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToSsid()) {
                    report(true);
                    return;
                }
                long left = deadline - SystemClock.uptimeMillis();
                if (left <= 0) {
                    report(false);
                } else {
                    mainHandler.postDelayed(this, Math.min(POLL_INTERVAL_MILLIS, left));
                }
            }
        });
    }

    private boolean isConnectedToSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        String current = info.getSSID();
        if (current.length() > 1 && current.startsWith("\"") && current.endsWith("\"")) {
            current = current.substring(1, current.length() - 1);
        }
        return current.equals(ssid);
    }

    // Runs on the main thread: posted from start, or from the poll that is already there.
    private void report(boolean success) {
        if (listener != null) {
            listener.isSuccessful(success);
        }
    }
}

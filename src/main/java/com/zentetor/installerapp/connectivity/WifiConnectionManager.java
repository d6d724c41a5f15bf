/*
 * Keeps one process-wide manager that joins the Wi-Fi network whose SSID, BSSID and password were
 * last stored in preferences, and retries after failures. connectWithListener turns Wi-Fi on if
 * needed, sets the static connecting flag and hands the saved credentials to WifiConnector. Its
 * callback reports to the listener and then updates the connecting and connected flags. After a
 * failure, scheduleReconnect waits one second and, if autoReconnect is set and no attempt is
 * running or has succeeded, starts the same cycle again. saveCredentials should run before
 * connecting, since unsaved values read back as empty strings.
 */
package com.zentetor.installerapp.connectivity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.preferences.AppPreferences;

public class WifiConnectionManager {

    private static WifiConnectionManager instance = null;
    private WifiConnector connector;
    private AppPreferences prefs;
    private Handler handler;
    /**
     * Static flags shared by every caller; connecting is true from the start of an attempt until
     * its callback runs, and resetFlags clears both it and connected.
     */
    public static boolean connecting;
    private static boolean connected;
    /**
     * When false, scheduleReconnect only marks the state as disconnected, and a failed attempt is
     * not retried.
     */
    public static boolean autoReconnect;

    private WifiConnectionManager() {
        this.connector = new WifiConnector(InstallerAppBaseApplicationNew.getAppContext());
        this.prefs = AppPreferences.getInstance();
    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static WifiConnectionManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static void resetFlags() {
        connecting = false;
        connected = false;
    }

    private static void createInstance() {
        if (instance == null) {
            instance = new WifiConnectionManager();
        }
    }

    public void connectWithListener(final WifiStateListener listener) {
        WifiManager wifiManager = (WifiManager) InstallerAppBaseApplicationNew.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        }

        connecting = true;

        // The argument order is BSSID first, then SSID, matching connectNetwork's parameters.
        connectNetwork(getSavedBssid(), getSavedSsid(),
                getSavedPassword(), new WifiConnector.ConnectCallback() {
                    @Override
                    public void onConnected() {
                        listener.onWifiConnected();
                        connecting = false;
                        connected = true;
                    }

                    @Override
                    public void onFailed() {
                        listener.onWifiFailed();
                        connecting = false;
                        connected = false;
                        // The listener hears about the failure before the retry is queued, so it
                        // may receive onWifiFailed repeatedly while autoReconnect stays on.
                        scheduleReconnect(listener);
                    }
                });
    }

    public void saveCredentials(String ssid, String bssid, String password) {
        prefs.putString("currentSSID", ssid, false);
        prefs.putString("currentBSSID", bssid, false);
        prefs.putString("currentPassword", password, false);
    }

    public void connectNetwork(String bssid, String ssid, String password, WifiConnector.ConnectCallback callback) {
        connector.connectWifi(bssid, ssid, password, callback);
    }

    public String getSavedBssid() {
        return this.prefs.getString("currentBSSID", "", false);
    }

    public String getSavedSsid() {
        return this.prefs.getString("currentSSID", "", false);
    }

    public String getSavedPassword() {
        return this.prefs.getString("currentPassword", "",false);
    }

    public void scheduleReconnect(final WifiStateListener listener) {
        connected = false;
        if (autoReconnect) {
            if(handler == null) {
                // The handler is created once, on the thread that first schedules a retry, and is
                // bound to that thread's looper, so retries run on that thread.
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the retry if another attempt started or succeeded during the
                    // one-second wait, so a delayed retry does not start while an attempt is
                    // running.
                    if (!connecting && !connected) {
                        connectWithListener(listener);
                    }
                }
            }, 1000);
        }
    }

}

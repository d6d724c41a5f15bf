// Stand-in for WifiUtils' builder interfaces (WifiUtils is not served by any reachable registry).
package com.thanosfisherman.wifiutils;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

public interface WifiConnectorBuilder {
    void start();

    interface WifiUtilsBuilder {
        WifiSuccessListener connectWith(String ssid, String bssid, String password);
    }

    interface WifiSuccessListener {
        WifiSuccessListener setTimeout(long timeOutMillis);

        WifiConnectorBuilder onConnectionResult(ConnectionSuccessListener listener);
    }
}

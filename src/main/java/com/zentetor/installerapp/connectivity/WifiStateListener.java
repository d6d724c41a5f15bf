/*
 * Receives the outcome of each Wi-Fi connection attempt made by WifiConnectionManager.
 */
package com.zentetor.installerapp.connectivity;

public interface WifiStateListener {

        void onWifiConnected();
        void onWifiFailed();

}

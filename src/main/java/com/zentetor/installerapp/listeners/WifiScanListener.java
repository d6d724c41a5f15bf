/*
 * Callback with one method for each scan result and one for the end of a scan.
 */
package com.zentetor.installerapp.listeners;

import android.net.wifi.ScanResult;

public interface WifiScanListener {

    void onScanFinished();

    void onScanResult(ScanResult result);
}

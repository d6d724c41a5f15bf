/*
 * Pairs a Wi-Fi ScanResult with an int level for the list adapter, which reads only the scan
 * result's SSID through getScanResult.
 */
package com.zentetor.installerapp.adapters;

import android.net.wifi.ScanResult;

/**
 * Adapter Item of WifiScanResult
 */
public class WifiItem {

    private ScanResult scanResult;
    private int level;

    public WifiItem(ScanResult scanResult, int level) {
        this.scanResult = scanResult;
        this.level = level;
    }


    public ScanResult getScanResult() {
        return scanResult;
    }
}

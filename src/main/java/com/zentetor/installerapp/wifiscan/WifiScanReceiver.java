/*
 * Passes each Wi-Fi scan result with a non-empty SSID to a listener and restarts scanning three
 * seconds after every broadcast, forming a continuous scan loop. A static counter shared by all
 * receivers marks a pass as finished on every eighth broadcast.
 */
package com.zentetor.installerapp.wifiscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.zentetor.installerapp.listeners.WifiScanListener;

import java.util.List;

public class WifiScanReceiver extends BroadcastReceiver {

    private static int scanCount = 0;
    private WifiScanListener listener;
    private WifiManager wifiManager;

    public WifiScanReceiver(WifiScanListener listener, WifiManager wifiManager) {
        this.listener = listener;
        this.wifiManager = wifiManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<ScanResult> results = wifiManager.getScanResults();
        // The post-increment compares the old value: counts 0 to 6 pass, then the eighth broadcast
        // sees 7, reports finished before delivering its own results, and resets the counter.
        if (scanCount++ > 6) {
            listener.onScanFinished();
            scanCount = 0;
        }

        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).SSID.isEmpty()) continue;
            listener.onScanResult(results.get(i));
        }

        // new Handler() binds to the looper of the thread running onReceive, normally the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != wifiManager)
                    wifiManager.startScan();
            }
        }, 3000);
    }

}

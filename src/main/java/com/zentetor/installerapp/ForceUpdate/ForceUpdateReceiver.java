/*
 * Receives the daily alarm set by ForceUpdateConfig.scheduleForceUpdateCheck and, for that action
 * only, starts a Remote Config fetch.
 */
package com.zentetor.installerapp.ForceUpdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ForceUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zentetor.installerapp.doGetFourceUpdateVersion".equals(intent.getAction())) {
            ForceUpdateConfig.fetchRemoteConfig();
        }
    }

}

/*
 * Runs on the ping alarm and queues a ping job, checking the whoAmI failure count against the
 * limit.
 */
package com.zentetor.installerapp.NexusAPI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScheduleCameraPingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if(!CGIServiceScheduler.isRetryLimitExceeded()) {
            CGIServiceScheduler.startPing(context);
        }
        else {
            // No ping job is queued, which ends the loop, and the count starts again from 0.
            CGIConnectionService.howAmIFailureCount = 0;
        }
    }
}

/*
 * Runs when a whoAmI retry alarm fires and queues a whoAmI job unless more than 100 whoAmI
 * failures have built up.
 */
package com.zentetor.installerapp.NexusAPI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScheduleCameraHowAmIReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!CGIServiceScheduler.isRetryLimitExceeded()) {
            CGIServiceScheduler.startHowAmI(context);
        }
        else {
            // Past the limit no job is queued, which ends the loop; the reset lets a later start
            // retry.
            CGIConnectionService.howAmIFailureCount = 0;
        }
    }
}

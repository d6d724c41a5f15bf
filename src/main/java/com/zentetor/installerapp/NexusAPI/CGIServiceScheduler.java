/*
 * Static entry points that queue CGIConnectionService work. startHowAmI adds isServiceStartingNow
 * so the job runs whoAmI, startPing leaves it out so the job pings, and the receivers check
 * isRetryLimitExceeded before calling either one.
 */
package com.zentetor.installerapp.NexusAPI;

import android.content.Context;
import android.content.Intent;

public class CGIServiceScheduler {

    public static void startHowAmI(Context context){

        CGIConnectionService.startEnabled = true;
        Intent intent = new Intent(context, CGIConnectionService.class);
        intent.putExtra("isServiceStartingNow", true);
        CGIConnectionService.start(context, intent);

    }

    public static boolean isRetryLimitExceeded(){

        return (CGIConnectionService.howAmIFailureCount > 100);
    }

    public static void startPing(Context context){

        CGIConnectionService.start(context, new Intent(context, CGIConnectionService.class));
    }

    public static void stopScheduling(Context context){
        CGIConnectionService.disableStart();
    }

}

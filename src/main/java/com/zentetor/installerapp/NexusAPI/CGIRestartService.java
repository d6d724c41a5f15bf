/*
 * Waits for the camera to come back after a restart by polling whoAmI, first five seconds after
 * start and then one second after each failure. A reply with an integer Id saves it as the session
 * id, posts ScanStateEvent(false) and WifiStateEvent(true), and stops the service. The static
 * restarting flag stays true for the whole wait.
 */
package com.zentetor.installerapp.NexusAPI;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraCredentials;
import com.zentetor.installerapp.NexusAPI.api.NexusService;
import com.zentetor.installerapp.NexusAPI.message.system.WhoAmIMessage;
import com.zentetor.installerapp.events.messages.ScanStateEvent;
import com.zentetor.installerapp.events.messages.WifiStateEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CGIRestartService extends Service {

    /**
     * Failed attempts in the current wait; each start resets it.
     */
    public static int retryCount = 0;

    public static boolean restarting = false;

    NexusService api;

    public CGIRestartService() {

    }
    @Override
    public void onCreate() {
        Log.d("MNMNREBOOTCHECKER", "onCreate 0");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        api = NexusApiManager.getInstance().getApi();
        // Cleared on success or on timeout.
        restarting = true;
        Log.d("MNMNREBOOTCHECKER", "onStartCommand 1");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                sendHowAmIRequest();

                Log.d("MNMNREBOOTCHECKER", "doHowMiRequest 2");
            }
        }, 5000);

        // Reset here, before the delayed request can run, so each start counts from zero.
        retryCount = 0;
        // If the process is killed, the wait is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    private void retryConnection(){
        Log.d("MNMNREBOOTCHECKER", "doRetryConnectionHowAmI howAmIOrPingCurrentRetryValue = " + retryCount + "     6");
        Log.d("MNMNREBOOTCHECKER", "doRetryConnectionHowAmI HOW_AM_I_OR_PING_RETRY_TIMES = 55     7");
        // retryCount is increased before this check, so the 55th failure hits the timeout. That
        // makes 55 whoAmI calls, about 5 s plus 54 s of delays, plus request time.
        if (retryCount < 55) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendHowAmIRequest();
                    Log.d("MNMNREBOOTCHECKER", "doRetryConnectionHowAmI doHowMiRequest 8");
                }
            }, 1000L);
        } else {
            Log.d("MNMNREBOOTCHECKER", "doRetryConnectionHowAmI timeout!!! 9");
            // ScanStateEvent(true) marks the timeout, false marks success.
            EventBus.getDefault().post(new ScanStateEvent(true));
            restarting = false;
            stopSelf();

        }
    }

    private void sendHowAmIRequest() {

        api.whoAmI(CameraCredentials.getBasicAuthHeader()).enqueue(new Callback<WhoAmIMessage>() {

            @Override
            public void onResponse(Call<WhoAmIMessage> call, Response<WhoAmIMessage> response) {

                String result = null;
                // Unlike CGIConnectionService, success here does not check the access point BSSID.
                if (response.body() != null && response.body().request != null && !response.body().request.toString().isEmpty()
                        && CGIConnectionService.hasSessionId(response.body().request)) {
                    result = "doHowMiRequest success 3";
                    CGIConnectionService.saveSessionId(Integer.valueOf(response.body().request.get("Id").toString()));
                    EventBus.getDefault().post(new ScanStateEvent(false));
                    EventBus.getDefault().post(new WifiStateEvent(true));
                    CGIRestartService.restarting = false;
                    // The service stops itself on success, and on a timeout in retryConnection.
                    stopSelf();

                } else {
                    retryCount++;
                    retryConnection();
                    result = "doHowMiRequest Failure 4";


                }

                Log.d("MNMNREBOOTCHECKER", result);

            }


            @Override
            public void onFailure(Call<WhoAmIMessage> call, Throwable t) {

                retryCount++;
                retryConnection();
                Log.d("MNMNREBOOTCHECKER", "doHowMiRequest Failure 5");
            }
        });
    }

}

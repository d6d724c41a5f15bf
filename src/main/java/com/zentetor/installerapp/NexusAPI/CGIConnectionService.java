/*
 * Runs the connection check with the camera as queued work. Each job either asks whoAmI to recover
 * a session id or pings with the stored id, and the isServiceStartingNow extra decides which. A
 * successful whoAmI saves the id and sets an alarm for ScheduleCameraPingReceiver two seconds
 * later, and each successful ping sets it again, so pings repeat while they succeed. A failed ping
 * or whoAmI instead sets an alarm for ScheduleCameraHowAmIReceiver, which queues another whoAmI
 * job. State lives in static fields shared with the receivers and CGIServiceScheduler, and each
 * result is posted as a WifiStateEvent on the default EventBus.
 */
package com.zentetor.installerapp.NexusAPI;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraCredentials;
import com.zentetor.installerapp.NexusAPI.api.NexusService;
import com.zentetor.installerapp.NexusAPI.message.system.PingMessage;
import com.zentetor.installerapp.NexusAPI.message.system.WhoAmIMessage;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.zentetor.installerapp.events.messages.CredentialsRejectedEvent;
import com.zentetor.installerapp.events.messages.WifiStateEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CGIConnectionService extends JobIntentService {

    /**
     * Null until the first result reaches notifyConnectionState, then the last state it reported.
     */
    public static Boolean connected = null;
    public static boolean running = false;
    public static boolean startEnabled = false;
    /**
     * Counts ping and whoAmI failures together, and any success resets it to 0.
     */
    public static int failureCount = 0;
    /**
     * Failures since the last successful ping.
     */
    public static int pingFailureCount = 0;
    /**
     * Failures since the last successful whoAmI; once it passes 100 the receivers stop queuing
     * work and reset it to 0.
     */
    public static int howAmIFailureCount = 0;

    private static boolean sessionValid = false;

    /**
     * Fetched again in onHandleWork and doServerPing, so a client rebuilt by
     * NexusApiManager.resetInstance is picked up.
     */
    NexusService api;

    /**
     * Stops a second ping from starting while one is outstanding; both ping callbacks clear it.
     */
    public static boolean pingInProgress = false;

    public CGIConnectionService() {
    }

    /**
     * Kept in AppPreferences so the id outlives this service and is shared with CGIRestartService.
     */
    public static void saveSessionId(int sessionId) {
        AppPreferences.getInstance()
                .putInt("currentSessionId", sessionId, true);

    }

    /**
     * True when the whoAmI reply's "Id" parses as the integer session id.
     */
    static boolean hasSessionId(JsonObject request) {
        try {
            // A numeric Id such as 42 prints as 42 and parses. A string Id prints with quotes, as
            // "\"42\"", and fails. A missing Id gives null, whose toString throws. Both of those
            // return false.
            Integer.valueOf(request.get("Id").toString());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Sets startEnabled before startIfEnabled tests it, so a call through here always queues the
     * job.
     */
    public static void start(Context context, Intent intent) {
        startEnabled = true;
        CGIConnectionService.startIfEnabled(context, intent);
    }

    private void scheduleHowAmIRetry(int time) {

        Intent intent = new Intent(this, ScheduleCameraHowAmIReceiver.class);
        intent.putExtra("isServiceStartingNow", true);
        // Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent per receiver, so
        // AlarmManager.set replaces a pending whoAmI alarm instead of adding a second one.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The delay is time doubled, in milliseconds: callers pass 0 or 1, so the alarm fires now
        // or 2 ms from now.
        long triggerTime = System.currentTimeMillis() + (time * 2);

        AlarmManager alarm = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
        alarm.set(AlarmManager.RTC, triggerTime, pending);
    }

    private static void startIfEnabled(Context context,Intent intent) {
        if (startEnabled ) {
            // 1000 is the job id; JobIntentService runs this service's queued jobs one at a time.
            enqueueWork(context, CGIConnectionService.class, 1000, intent);
        }
    }

    /**
     * Posts an event on every call, even if the state has not changed; true also resets
     * failureCount.
     */
    private void notifyConnectionState(boolean newConnected) {
        if (!newConnected) {
            EventBus.getDefault().post(new WifiStateEvent(false));
        } else {
            EventBus.getDefault().post(new WifiStateEvent(true));
            CGIConnectionService.failureCount = 0;
        }
        connected = newConnected;
    }
    
    public static void disableStart() {
        startEnabled = false;
    }

    /**
     * Returns 0 when no id has been saved yet.
     */
    public static int getSessionId() {
        int sessionId = AppPreferences.getInstance().getInt("currentSessionId", 0, true);

        return sessionId;
    }

    public static boolean isConnectedToAccessPoint() {
        Context context = InstallerAppBaseApplicationNew.getAppContext().getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // A null BSSID counts as not connected; otherwise the BSSID must match the saved access
        // point, ignoring case.
        if(wifiManager.getConnectionInfo().getBSSID() == null) return false;
        return wifiManager.getConnectionInfo().getBSSID().equalsIgnoreCase(AppPreferences.getInstance().getString("addressOfAccessPointBSSID", "", false));
    }

    private void scheduleServerPing() {
        Intent intent = new Intent(this, ScheduleCameraPingReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The next ping comes 2 s after a success; ScheduleCameraPingReceiver queues a job without
        // the extra, so onHandleWork pings.
        long triggerTime = System.currentTimeMillis() + 2000L;

        AlarmManager alarm = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));

        alarm.set(AlarmManager.RTC, triggerTime, pending);
    }

    private void doServerPing() {
        api = NexusApiManager.getInstance().getApi();

        if(CGIConnectionService.pingInProgress) return;

        Log.d("MNMN", "do do do do ServerPing");

        CGIConnectionService.pingInProgress = true;

        api.ping(getSessionId(), CameraCredentials.getBasicAuthHeader()).enqueue(new Callback<PingMessage>() {
            @Override
            public void onResponse(Call<PingMessage> call, Response<PingMessage> response) {
                // Success needs a non-empty request object and the phone still on the saved access
                // point; anything else is handled like a network failure.
                if (response.body() != null && response.body().request != null && !response.body().request.toString().isEmpty() && isConnectedToAccessPoint()) {
                    notifyConnectionState(true);
                    scheduleServerPing();
                    CGIConnectionService.failureCount = 0;
                    CGIConnectionService.pingFailureCount = 0;
                    Log.d("MNMN", "doServerPing success id = " + getSessionId());
                }else {
                    Log.d("MNMN", "doServerPing failure");
                    notifyConnectionState(false);
                    // A failed ping falls back to whoAmI to recover the session, not to another
                    // ping.
                    scheduleHowAmIRetry(0);
                    CGIConnectionService.failureCount++;
                    CGIConnectionService.pingFailureCount++;
               }

                CGIConnectionService.pingInProgress = false;

            }

            @Override
            public void onFailure(Call<PingMessage> call, Throwable t) {
                Log.d("MNMN", "doServerPing failure from onFailure");

                CGIConnectionService.failureCount++;
                CGIConnectionService.pingFailureCount++;

                notifyConnectionState(false);
                scheduleHowAmIRetry(0);
                CGIConnectionService.pingInProgress = false;
            }
        });
    }

    private void doHowAmIRequest() {
        // Relies on the api field set by onHandleWork, its only caller.
        api.whoAmI(CameraCredentials.getBasicAuthHeader()).enqueue(new Callback<WhoAmIMessage>() {

            @Override
            public void onResponse(Call<WhoAmIMessage> call, Response<WhoAmIMessage> response) {
                // A 401 means the credentials were rejected. It raises a CredentialsRejectedEvent and
                // schedules no retry, so the loop stops here.
                if(response.code() == 401) {
                    EventBus.getDefault().post(new CredentialsRejectedEvent());
                }
                else if (response.body() != null && response.body().request != null && !response.body().request.toString().isEmpty() && isConnectedToAccessPoint()
                        && hasSessionId(response.body().request)) {
                    Log.d("MNMN", "doHowMiRequest success");

                    // The session id comes from the "Id" property; a reply without an integer Id
                    // takes the failure branch below.
                    saveSessionId( Integer.valueOf(response.body().request.get("Id").toString()) );
                    CGIConnectionService.sessionValid = true;
                    scheduleServerPing();
                    CGIConnectionService.failureCount = 0;
                    CGIConnectionService.howAmIFailureCount = 0;
                    notifyConnectionState(true);
                }else {
                    failureCount++;
                    howAmIFailureCount++;
                    Log.d("MNMN", "doHowMiRequest else");
                    notifyConnectionState(false);
                    // With a 2 ms delay plus the 3 s client timeouts, whoAmI repeats until it
                    // succeeds, gets a 401, or fails more than 100 times.
                    scheduleHowAmIRetry(1);
                    CGIConnectionService.sessionValid = false;
                }

            }

            @Override
            public void onFailure(Call<WhoAmIMessage> call, Throwable t) {
                Log.d("MNMN", "doHowMiRequest failure !onFailure!");
                CGIConnectionService.failureCount++;
                CGIConnectionService.howAmIFailureCount++;
                notifyConnectionState(false);
                scheduleHowAmIRetry(1);
                CGIConnectionService.sessionValid = false;
            }
        });
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Refreshed before branching because doHowAmIRequest uses the field without fetching it.
        api = NexusApiManager.getInstance().getApi();

        Bundle bundle = intent.getExtras();
        boolean recoverSessionId = false;
        if(bundle != null) {
            // Missing extras or a false flag select a ping.
            recoverSessionId =  bundle.getBoolean("isServiceStartingNow");
        }

        if(recoverSessionId) {
           doHowAmIRequest();
        }
        else {
            doServerPing();
        }

    }

    @Override
    public void onCreate(){
        super.onCreate();
        // True while a service instance exists; onDestroy clears it.
        CGIConnectionService.running = true;
    }

    @Override
    public void onDestroy() {
        CGIConnectionService.running = false;
    }
}

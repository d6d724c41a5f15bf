package com.zentetor.installerapp;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zentetor.api.model.auth.LoginRequest;
import com.zentetor.api.service.AuthService;
import com.zentetor.auth.client.PrefsTokenStorage;
import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraCredentials;
import com.zentetor.installerapp.NexusAPI.CGIConnectionService;
import com.zentetor.installerapp.NexusAPI.NexusApiManager;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;

import stubs.camera.CameraServer;
import stubs.cloud.CloudServer;

/**
 * Test support: starts the stand-ins for the cloud and the camera on free ports of 127.0.0.1 and
 * points the app's preferences at them, and lets the main looper run until a condition holds.
 */
public final class StandIns {

    public static final String USER = "installer@example.com";
    public static final String PASSWORD = "secret-pass";

    public static CloudServer cloud;
    public static CameraServer camera;

    private StandIns() {
    }

    public static CloudServer startCloud(String... accountTypes) throws IOException {
        // Port 0 lets the system pick a free port; the real URL comes back from getBaseUrl.
        cloud = CloudServer.start(0, USER, PASSWORD, accountTypes);
        AppPreferences.getInstance().putString("lambdaBaseUrl", cloud.getBaseUrl(), false);
        return cloud;
    }

    public static CameraServer startCamera() throws IOException {
        camera = CameraServer.start(0);
        AppPreferences.getInstance().putString("baseUrl", camera.getBaseUrl(), false);
        // Dropped so that the next getInstance is built after the new baseUrl is stored.
        NexusApiManager.resetInstance();
        return camera;
    }

    /**
     * Stores the session id that CGIConnectionService keeps from the app's own WhoAmI call.
     */
    public static void startSession() throws IOException {
        // A failed call leaves body() null, so this throws and the test stops in its setup.
        CGIConnectionService.saveSessionId(NexusApiManager.getInstance().getApi()
                .whoAmI(CameraCredentials.getBasicAuthHeader()).execute().body().request.get("Id").getAsInt());
    }

    /**
     * Leaves a signed-in user as LoginActivity does: the app's login call against the cloud stand-in,
     * tokens through PrefsTokenStorage, "CloudConnectivityMode" and "lastConnectedEmail".
     */
    public static void signIn() {
        LoginRequest request = new LoginRequest();
        request.setUsername(USER);
        request.setPassword(PASSWORD);
        // 90 days in seconds: 90 * 24 * 3600 = 7,776,000.
        request.setExpirationDuration(90 * 24 * 3600);
        // Trampoline schedulers run the login on the calling thread, so blockingFirst cannot wait
        // on the main looper.
        AuthService auth = new AuthService(new ServiceFactory<>(cloud.getBaseUrl()), Schedulers.trampoline(), Schedulers.trampoline());
        new PrefsTokenStorage(AppPreferences.getInstance().getPreferences()).saveTokens(auth.login(request).blockingFirst());
        AppPreferences.getInstance().putValue("CloudConnectivityMode", true, false);
        AppPreferences.getInstance().putValue("lastConnectedEmail", USER, false);
    }

    /**
     * The fields are nulled, so calling stop twice, or after only one server started, does nothing
     * more.
     */
    public static void stop() {
        if (cloud != null) {
            cloud.stop();
            cloud = null;
        }
        if (camera != null) {
            camera.stop();
            camera = null;
        }
        // ButterKnife's clicks stay off (a static flag) until a main-looper post after the last
        // click runs; Robolectric drops that post between tests, so it is turned back on here.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The target is null because the field is static.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The showing MaterialDialog with this title, or null. */
    public static MaterialDialog shownDialog(String title) {
        // Dialogs stay in this list after they are dismissed, hence the isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof MaterialDialog && ((MaterialDialog) d).getTitleView().getText().toString().equals(title)) {
                return (MaterialDialog) d;
            }
        }
        return null;
    }

    /**
     * Runs the main looper in 20 ms steps until the condition holds; false after the timeout.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The timeout is counted on the wall clock, not on looper time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each pass moves the paused looper on by 20 ms but sleeps only 5 ms of real time.
            // Posted delays therefore come due about four times faster than in real time, while
            // the server threads still get to run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The loop goes on until the condition or the
                // timeout.
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /**
     * Fires the alarms that are due, as AlarmManager would (Robolectric's auto-schedule reads RTC
     * times as elapsed time, so RTC alarms never come due there).
     */
    public static void fireDueAlarms() {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Wall-clock alarms are compared with currentTimeMillis, and elapsed ones with
            // elapsedRealtime.
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /**
     * Robolectric's JobScheduler keeps the job but drops the work of JobIntentService.enqueueWork.
     * With {@code @Config(shadows = StandIns.Jobs.class)} each work item is handed, on the main
     * looper, to a new instance of its service (create, onHandleWork, destroy), as the job
     * scheduler would.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Posted, so the work runs later on the main looper, after enqueue has returned, as a
            // real scheduler would do.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(job.getService().getClassName());
                    Service service = Robolectric.buildService(type).create().get();
                    // Looked up on JobIntentService, where it is declared. invoke still reaches
                    // the subclass's override.
                    Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                    onHandleWork.setAccessible(true);
                    onHandleWork.invoke(service, work.getIntent());
                    // onDestroy is called directly, so the service goes through no controller
                    // teardown.
                    service.onDestroy();
                } catch (ReflectiveOperationException e) {
                    // Thrown from inside the posted task, so it surfaces in whichever looper run
                    // executes it.
                    throw new AssertionError(e);
                }
            });
            // super keeps the job recorded, so the shadow's queries still see it.
            return super.enqueue(job, work);
        }
    }
}

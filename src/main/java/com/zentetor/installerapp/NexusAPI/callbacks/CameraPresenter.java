/*
 * Sends camera commands as asynchronous Retrofit calls on the shared NexusService and turns each
 * reply into calls on the listener. Most calls carry the session id from CGIConnectionService, and
 * each carries the basic-auth header from CameraCredentials. Most methods either branch on the
 * listener's concrete type or cast it to one: NetworkSettingsCallbacks, DashboardView,
 * InstallationProcessView or CameraChooserView. A reply usually counts as failed when the body or
 * its request field is null or ReturnCodeChecker rejects it. Some flows span time through Handler
 * delays: calibration switches pass through DISABLED before AUTO or MANUAL, and auto-calibration
 * info is polled every second while InstallationProcessActivity.isCalibrationActive is set. Static
 * flags are shared with other classes: rebooting, and CameraChooserActivity.addUserRequested,
 * which authenticate sets.
 */
package com.zentetor.installerapp.NexusAPI.callbacks;

import android.os.Handler;
import android.util.Log;

import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraChooserActivity;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraChooserView;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraCredentials;
import com.zentetor.installerapp.InstallationSteps.Dashboard.DashboardView;
import com.zentetor.installerapp.InstallationSteps.InstallationProcess.CalibrationMode;
import com.zentetor.installerapp.InstallationSteps.InstallationProcess.InstallationProcessActivity;
import com.zentetor.installerapp.InstallationSteps.InstallationProcess.InstallationProcessView;
import com.zentetor.installerapp.InstallationSteps.NetworkSettings.NetworkSettingsCallbacks;
import com.zentetor.installerapp.NexusAPI.CGIConnectionService;
import com.zentetor.installerapp.NexusAPI.NexusApiManager;
import com.zentetor.installerapp.NexusAPI.api.NexusService;
import com.zentetor.installerapp.NexusAPI.message.analytics.AnalyticsCalibrationAreaSetMessage;
import com.zentetor.installerapp.NexusAPI.message.analytics.AnalyticsCalibrationModeSetMessage;
import com.zentetor.installerapp.NexusAPI.message.analytics.AnalyticsEnableSetMessage;
import com.zentetor.installerapp.NexusAPI.message.analytics.AutoCalibrationInfoGetMessage;
import com.zentetor.installerapp.NexusAPI.message.analytics.CalibrationRequest;
import com.zentetor.installerapp.NexusAPI.message.lockdown.FirewallLockDownSetMessage;
import com.zentetor.installerapp.NexusAPI.message.lockdown.WiFiLockDownSetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.DateTimeGetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.DateTimeSetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.NetworkInterfaceGetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.NetworkInterfaceSetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.NetworkSettingsGetMessage;
import com.zentetor.installerapp.NexusAPI.message.network.NetworkSettingsSetMessage;
import com.zentetor.installerapp.NexusAPI.message.secret.SecretKeyMessage;
import com.zentetor.installerapp.NexusAPI.message.system.RebootMessage;
import com.zentetor.installerapp.NexusAPI.message.system.WebSystemInfoGetMessage;
import com.zentetor.installerapp.R;
import com.zentetor.installerapp.response.ReturnCodeChecker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Encapsulates all the camera API calls. Changes to the UI are routed through a
 * CommandListener.
 */
public class CameraPresenter extends CommandHandler {

    /**
     * Resolved once when the presenter is constructed, so every call on this instance goes through
     * the NexusService that the manager held at that moment.
     */
    private NexusService nexusApi = NexusApiManager.getInstance().getApi();

    /* Set while the network interface is requested, cleared once the network settings have been read */
    public static boolean rebooting;

    /**
     * Rewrites a reply whose nested object arrives as a quoted, escaped string so that Gson can
     * read it as a real object. For example, {"r":"{\"IT\":1}"} loses its backslashes and becomes
     * {"r":"{"IT":1}"}. The second step turns "{"IT" into {"IT", and the third turns }"} into }},
     * which leaves {"r":{"IT":1}}.
     */
    private JsonObject parseResponse(String request) {
        // Every backslash is removed, not only those before the nested quotes, so escaped
        // characters inside any other string value lose their escape as well.
        String formattedRequest = request.replace("\\", "");
        // Only a nested object whose first key is IT has its opening quote removed, while the
        // closing step matches any }"} sequence in the text.
        formattedRequest = formattedRequest.replace("\"{\"IT\"", "{\"IT\"");
        formattedRequest = formattedRequest.replace("}\"}", "}}");

        JsonParser jse = new JsonParser();
        // Preset to an empty object, so callers get an empty JsonObject rather than null when
        // parsing fails.
        JsonObject ret = new JsonObject();
        try {
            // parse throws on malformed text, and getAsJsonObject throws when the top level is an
            // array or a primitive; both cases land in the catch.
            ret = jse.parse(formattedRequest).getAsJsonObject();
        } catch (Exception e) {
            // an empty object is returned when the response cannot be parsed
        }

        return ret;
    }


    /**
     * Expects an output array whose first element is JSON text holding an object, e.g.
     * {"output":["{\"cameraIsOnboarded\":true}"]} yields true. A missing output key, an empty
     * array, a non-string element, unparsable text or a missing flag throws, and the catch turns
     * that into false.
     */
    private boolean isCameraOnboarded(JsonObject elementResult) {
        JsonParser jse = new JsonParser();
        try {
            JsonArray webSystemInfo = elementResult.get("output").getAsJsonArray();
            // The element is itself JSON text, so it is parsed a second time on the next line.
            String webSystemInfoString = webSystemInfo.get(0).getAsString();
            JsonElement analyticsInfo = jse.parse(webSystemInfoString).getAsJsonObject().get("cameraIsOnboarded");
            Boolean cameraIsOnboarded = analyticsInfo.getAsBoolean();
            return cameraIsOnboarded;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Retry get auto calibration info api
     */
    private void scheduleRetry(final CommandListener listener){
        // Handler() binds to the Looper of the calling thread and throws when that thread has
        // none. The retry runs one second later on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is checked when the delay expires, not when the retry is scheduled, so
                // clearing it stops polling after at most one pending tick. The same gate applies
                // when the listener is a DashboardView.
                if (InstallationProcessActivity.isCalibrationActive) {
                    requestAutoCalibrationInfo(listener);
                }
            }
        }, 1000);
    }

    @Override
    public void pushAutofocus() {
        // Both callbacks are empty, so neither success nor failure ever reaches the UI or the
        // caller.
        nexusApi.pushAutofocus(
                CGIConnectionService.getSessionId(),
                0,
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                    }
                });

    }

    @Override
    public void reboot(final CommandListener listener) {
       // NetworkSettingsCallbacks is tested first, so a listener that implements both types takes
       // this branch. A listener of neither type sends no reboot and gets no callback.
       if (listener instanceof NetworkSettingsCallbacks) {
            // enqueue returns at once, so the onProgress call after it runs before any reply
            // arrives.
            this.nexusApi.reboot(
                    CGIConnectionService.getSessionId(),
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<RebootMessage>() {
                        @Override
                        public void onResponse(Call<RebootMessage> call, Response<RebootMessage> response) {
                            // Reboot success needs only a non-empty string form of the request
                            // field; unlike most setters here, ReturnCodeChecker is not consulted.
                            if ((response.body() == null)|| (response.body().request == null) || (response.body().request.toString().isEmpty())) {
                                ((NetworkSettingsCallbacks) listener).onRebootFailure();
                            } else {
                                ((NetworkSettingsCallbacks) listener).onRebootSuccess();
                            }
                        }

                        @Override
                        public void onFailure(Call<RebootMessage> call, Throwable t) {
                            ((NetworkSettingsCallbacks) listener).onRebootFailure();

                        }
                    });
            ((NetworkSettingsCallbacks) listener).onProgress(R.string.progress_bar_reboot_camera_message);

        }else if (listener instanceof DashboardView) {
            // Same request as above; only the failure method differs, showRebootError instead of
            // onRebootFailure.
            this.nexusApi.reboot(
                    CGIConnectionService.getSessionId(),
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<RebootMessage>() {
                        @Override
                        public void onResponse(Call<RebootMessage> call, Response<RebootMessage> response) {
                            if ((response.body() == null)|| (response.body().request == null) || (response.body().request.toString().isEmpty())) {
                                ((DashboardView)listener).showRebootError();
                            } else {
                                ((DashboardView)listener).onRebootSuccess();
                            }
                        }

                        @Override
                        public void onFailure(Call<RebootMessage> call, Throwable t) {
                            ((DashboardView)listener).showRebootError();

                        }
                    });
            ((DashboardView) listener).onProgress(R.string.progress_bar_reboot_camera_message);

        }
    }

    @Override
    public void setAnalyticsEnabled(final CommandListener listener, final int mode) {
        // The listener is cast to InstallationProcessView inside both callbacks with no type test,
        // so callers must pass that type. No progress or onFinished call is made.
        this.nexusApi.setAnalyticsEnabled(
                CGIConnectionService.getSessionId(),
                0,
                mode,
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<AnalyticsEnableSetMessage>() {
                    @Override
                    public void onResponse(Call<AnalyticsEnableSetMessage> call, Response<AnalyticsEnableSetMessage> response) {
                        // The mode reaches the view only after the camera confirms the
                        // change. Any rejection or transport error shows the analysis view
                        // instead.
                        if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                            ((InstallationProcessView) listener).showAnalysisView();
                        } else {
                            ((InstallationProcessView) listener).onAnalyticsEnabled(mode);

                        }
                    }

                    @Override
                    public void onFailure(Call<AnalyticsEnableSetMessage> call, Throwable t) {
                        ((InstallationProcessView) listener).showAnalysisView();

                    }
                });
    }


    @Override
    public void setDateTime(final CommandListener listener,int year,final int month,final int day,final int hour,final int minute,final int second, String timezone) {
       // Branch order matches reboot: NetworkSettingsCallbacks first, then DashboardView, and
       // otherwise nothing is sent. Neither branch calls onFinished here after the progress shown
       // at enqueue time.
       if (listener instanceof NetworkSettingsCallbacks) {
            this.nexusApi.setDateTime(
                    CGIConnectionService.getSessionId(),
                    year,
                    month,
                    day,
                    hour,
                    minute,
                    second,
                    timezone,
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<DateTimeSetMessage>() {
                        @Override
                        public void onResponse(Call<DateTimeSetMessage> call, Response<DateTimeSetMessage> response) {
                            // Success needs a body, a non-null request field and a
                            // ReturnCodeChecker pass; any other reply is reported the same way as
                            // a transport failure.
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                ((NetworkSettingsCallbacks) listener).onDateTimeSetFailure();
                            } else {
                                ((NetworkSettingsCallbacks) listener).onDateTimeSetSuccess();

                            }
                        }

                        @Override
                        public void onFailure(Call<DateTimeSetMessage> call, Throwable t) {
                            ((NetworkSettingsCallbacks) listener).onDateTimeSetFailure();
                        }
                    });
            ((NetworkSettingsCallbacks) listener).onProgress(R.string.progress_bar_change_camera_time_message);

        }else if (listener instanceof DashboardView) {
            // Identical request to the branch above; only the listener type used in the callbacks
            // differs.
            this.nexusApi.setDateTime(
                    CGIConnectionService.getSessionId(),
                    year,
                    month,
                    day,
                    hour,
                    minute,
                    second,
                    timezone,
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<DateTimeSetMessage>() {
                        @Override
                        public void onResponse(Call<DateTimeSetMessage> call, Response<DateTimeSetMessage> response) {
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                ((DashboardView)listener).onDateTimeSetFailure();
                            } else {
                                ((DashboardView)listener).onDateTimeSetSuccess();

                            }
                        }

                        @Override
                        public void onFailure(Call<DateTimeSetMessage> call, Throwable t) {
                            ((DashboardView)listener).onDateTimeSetFailure();
                        }
                    });
            ((DashboardView) listener).onProgress(R.string.progress_bar_change_camera_time_message);

        }
    }

    @Override
    public void applyNetworkSettings(final CommandListener listener, int dhcpMode, int index, String dns, int dnsDhcp, String searchDomain, String hostnameDhcp, String hostname){
        // dhcpMode is not sent; it only sets the argument of onNetworkSettingsSaveFailed, which is
        // true when it equals 1. The single dns value goes out as two comma-joined entries, so "x"
        // is sent as "x,x". The listener is cast to NetworkSettingsCallbacks without a check.
        this.nexusApi.setNetworkSettings(
                CGIConnectionService.getSessionId(),
                index,
                dns + "," + dns,
                dnsDhcp,
                searchDomain,
                hostnameDhcp,
                hostname,
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<NetworkSettingsSetMessage>() {
                    @Override
                    public void onResponse(Call<NetworkSettingsSetMessage> call, Response<NetworkSettingsSetMessage> response) {
                        // A rejected reply and a transport failure report the same flag, e.g.
                        // dhcpMode 1 gives onNetworkSettingsSaveFailed(true).
                        if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                            ((NetworkSettingsCallbacks) listener).onNetworkSettingsSaveFailed(dhcpMode==1);
                        } else {
                            ((NetworkSettingsCallbacks) listener).onNetworkSettingsSaved();

                        }
                    }

                    @Override
                    public void onFailure(Call<NetworkSettingsSetMessage> call, Throwable t) {
                        ((NetworkSettingsCallbacks) listener).onNetworkSettingsSaveFailed(dhcpMode==1);

                    }
                });
        ((NetworkSettingsCallbacks) listener).onProgress(R.string.progress_bar_save_network_message);

    }

    @Override
    public void applyInterfaceConfig(final CommandListener listener, int index, int dhcp, String ipAddress, String netMask, String gateway, final int mtu, int zeroConf){
        // All arguments are sent as given, and dhcp is also reused on failure as dhcp==1, e.g. 0
        // gives onNetworkInterfaceSaveFailed(false). The listener must be a
        // NetworkSettingsCallbacks.
        this.nexusApi.setNetworkInterface(
                CGIConnectionService.getSessionId(),
                index,
                dhcp,
                ipAddress,
                netMask,
                gateway,
                mtu,
                zeroConf,
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<NetworkInterfaceSetMessage>() {
                    @Override
                    public void onResponse(Call<NetworkInterfaceSetMessage> call, Response<NetworkInterfaceSetMessage> response) {
                        if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                            ((NetworkSettingsCallbacks) listener).onNetworkInterfaceSaveFailed(dhcp==1);
                        } else {
                            ((NetworkSettingsCallbacks) listener).onNetworkInterfaceSaved();

                        }
                    }

                    @Override
                    public void onFailure(Call<NetworkInterfaceSetMessage> call, Throwable t) {
                        ((NetworkSettingsCallbacks) listener).onNetworkInterfaceSaveFailed(dhcp==1);

                    }
                });
        ((NetworkSettingsCallbacks) listener).onProgress(R.string.progress_bar_save_network_message);

    }

    @Override
    public void setCalibrationMode(final CommandListener listener, final int mode, final boolean focusButtonsEnabled) {
        // mode is sent as a raw int, whereas sendCalibrationMode sends an enum ordinal.
        // onProgress(0) runs right after enqueue, and onFinished runs on every outcome, so each
        // call opens and closes one progress state.
        this.nexusApi.setCalibrationMode(
                CGIConnectionService.getSessionId(),
                mode,
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<AnalyticsCalibrationModeSetMessage>() {
                    @Override
                    public void onResponse(Call<AnalyticsCalibrationModeSetMessage> call, Response<AnalyticsCalibrationModeSetMessage> response) {
                        // On success the focus buttons take the caller's focusButtonsEnabled
                        // value; on any failure they are not touched and a focus-mode error is
                        // shown.
                        if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                            ((InstallationProcessView) listener).showFocusModeError();
                        } else {
                            ((InstallationProcessView) listener).setFocusButtonsEnabled(focusButtonsEnabled);

                        }
                        ((InstallationProcessView) listener).onFinished();
                    }

                    @Override
                    public void onFailure(Call<AnalyticsCalibrationModeSetMessage> call, Throwable t) {
                        ((InstallationProcessView) listener).showFocusModeError();
                        ((InstallationProcessView) listener).onFinished();
                    }
                });
        ((InstallationProcessView) listener).onProgress(0);
    }

    /**
     * Sends the mode as its ordinal, so the declaration order of CalibrationMode decides the
     * number the camera receives, and reordering the enum changes what is sent. No progress or
     * onFinished call is made here.
     */
    public void sendCalibrationMode(final CommandListener listener, final CalibrationMode mode, final boolean enable){
        this.nexusApi.setCalibrationMode(
                CGIConnectionService.getSessionId(),
                mode.ordinal(),
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<AnalyticsCalibrationModeSetMessage>() {
                    @Override
                    public void onResponse(Call<AnalyticsCalibrationModeSetMessage> call, Response<AnalyticsCalibrationModeSetMessage> response) {
                        if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                            ((InstallationProcessView) listener).showCalibrationModeError();
                        } else {
                            // A confirmed DISABLED switch is followed two seconds later by a
                            // second call: enable true goes to AUTO, and false goes to MANUAL. For
                            // setAutoCalibration(l, true), DISABLED with true succeeds, the
                            // delayed call sends AUTO with true, and its success calls
                            // setManualCalibrationVisible(true). The chain ends there because the
                            // second call is never DISABLED, and a failure on either leg shows the
                            // error and stops the chain.
                            if(mode == CalibrationMode.DISABLED){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(enable) {
                                            sendCalibrationMode(listener, CalibrationMode.AUTO, true);
                                        } else {
                                            sendCalibrationMode(listener, CalibrationMode.MANUAL, false);
                                        }
                                    }
                                }, 2000);

                            }else{
                                ((InstallationProcessView) listener).setManualCalibrationVisible(enable);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<AnalyticsCalibrationModeSetMessage> call, Throwable t) {
                        ((InstallationProcessView) listener).showCalibrationModeError();
                    }
                });
    }

    @Override
    public void setCalibrationArea(final CommandListener listener, final CalibrationRequest request, final boolean enabled)  {
        // The request holds edges but the API takes an origin plus a size. Width is right minus
        // left and height is bottom minus top, e.g. left 10, right 110, top 20, bottom 70 gives
        // width 100 and height 50. No check is made for negative results.
        this.nexusApi.setAnalyticsCalibrationArea(
                CGIConnectionService.getSessionId(),
                0,
                CameraCredentials.getBasicAuthHeader(),
                request.getAreaId(),
                request.getLeft(),
                request.getTop(),
                request.getRight()-request.getLeft(),
                request.getBottom()-request.getTop())
                .enqueue(new Callback<AnalyticsCalibrationAreaSetMessage>() {
                    @Override
                    public void onResponse(Call<AnalyticsCalibrationAreaSetMessage> call, Response<AnalyticsCalibrationAreaSetMessage> response) {
                        // Failure switches to the completed view instead of showing an error;
                        // success sets the visibility of the calibration info from enabled.
                        if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                            ((InstallationProcessView) listener).showAnalysisCompletedView();
                        } else {
                            ((InstallationProcessView) listener).setCalibrationInfoVisible(enabled);

                        }
                    }

                    @Override
                    public void onFailure(Call<AnalyticsCalibrationAreaSetMessage> call, Throwable t) {
                        ((InstallationProcessView) listener).showAnalysisCompletedView();

                    }
                });
    }

    @Override
    public void setSecretKey(final CommandListener listener, final String secretKey) {
        // Sent with only the key and the basic-auth header, without a session id.
        this.nexusApi.setSecretKey(secretKey,CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<SecretKeyMessage>() {
                    @Override
                    public void onResponse(Call<SecretKeyMessage> call, Response<SecretKeyMessage> response) {
                        // Any non-null body counts as success, with no return-code test, and its
                        // request field is passed on even when it is null.
                        if(response.body() != null) {
                            ((DashboardView) listener).onSecretKeySent(response.body().request);
                        } else{
                            ((DashboardView) listener).onSecretKeyFailed();

                        }
                    }
                    @Override
                    public void onFailure(Call<SecretKeyMessage> call, Throwable t) {
                        ((DashboardView) listener).onSecretKeyFailed();

                    }
                });
        ((DashboardView)listener).onProgress(0);

    }

    @Override
    public void authenticate(final CommandListener listener, final String username, final String password) {
        // plain-text multipart fields of the add-user request
        RequestBody user = RequestBody.create(MediaType.parse("text/plain"), "edit");

        RequestBody usernamePart = RequestBody.create(MediaType.parse("text/plain"), username);

        RequestBody passwordPart = RequestBody.create(MediaType.parse("text/plain"), password);

        RequestBody group = RequestBody.create(MediaType.parse("text/plain"), "admin");
        // Set before the request is sent and not reset in either callback here, so it stays true
        // after a rejected or failed attempt.
        CameraChooserActivity.addUserRequested = true;

        this.nexusApi.addUser(user, usernamePart, passwordPart, group, CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Success is any occurrence of the text ok anywhere in the serialized
                        // body, keys included. A body without it makes no listener call at all, so
                        // only a transport failure leads to onLoginRequired.
                        if ((response.body() != null) && response.body().toString().contains("ok")) {
                            ((CameraChooserView)listener).onCredentialsEntered(username, password);
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        ((CameraChooserView)listener).onLoginRequired();
                    }
                });

    }

    /**
     * Returns at once; the target mode is sent only after the DISABLED reply arrives and a further
     * two seconds pass.
     */
    @Override
    public void setAutoCalibration(final CommandListener listener, final boolean auto) {
        // Every toggle goes through DISABLED first; sendCalibrationMode then chains to AUTO or MANUAL
        // based on auto.
        sendCalibrationMode(listener, CalibrationMode.DISABLED, auto);
    }

    @Override
    public void incrementFocusCounts() {
        // Same silent pattern as pushAutofocus: the counter change is never confirmed to the
        // caller.
        this.nexusApi.incrementFocusCounts(
                CGIConnectionService.getSessionId(),
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                    }
                });
    }

    @Override
    public void requestNetworkInterface(final CommandListener listener){
        // The flag is set before the request is sent and is cleared only in the getNetworkSettings
        // callbacks in requestNetworkSettings. If that method is never called afterwards, it stays true.
        rebooting = true;
        // DashboardView is tested first here, the reverse of reboot and setDateTime. This branch
        // shows no progress and calls no onFinished on failure.
        if (listener instanceof DashboardView) {
            this.nexusApi.getNetworkInterface(
                    CGIConnectionService.getSessionId(),
                    0,
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<NetworkInterfaceGetMessage>() {
                        @Override
                        public void onResponse(Call<NetworkInterfaceGetMessage> call, Response<NetworkInterfaceGetMessage> response) {
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                ((DashboardView)listener).showNetworkInfoError();
                            } else {
                                ((DashboardView)listener).onNetworkInterfaceReceived(response.body().request);
                            }
                        }
                        @Override
                        public void onFailure(Call<NetworkInterfaceGetMessage> call, Throwable t) {
                            ((DashboardView)listener).showNetworkInfoError();

                        }
                    });
        } else if (listener instanceof NetworkSettingsCallbacks) {
            // On failure this branch also calls onFinished; on success it only hands over the
            // interface data, and no onFinished is called here.
            this.nexusApi.getNetworkInterface(
                    CGIConnectionService.getSessionId(),
                    0,
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<NetworkInterfaceGetMessage>() {
                        @Override
                        public void onResponse(Call<NetworkInterfaceGetMessage> call, Response<NetworkInterfaceGetMessage> response) {
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                ((NetworkSettingsCallbacks)listener).onNetworkInfoFailed();
                                ((NetworkSettingsCallbacks) listener).onFinished();
                            } else {
                                ((NetworkSettingsCallbacks)listener).onNetworkInterfaceReceived(response.body().request);

                            }

                        }

                        @Override
                        public void onFailure(Call<NetworkInterfaceGetMessage> call, Throwable t) {
                            ((NetworkSettingsCallbacks)listener).onNetworkInfoFailed();
                            ((NetworkSettingsCallbacks) listener).onFinished();
                        }
                    });
            ((NetworkSettingsCallbacks) listener).onProgress(0);

        }
    }

    @Override
    public void setFirewallLock(final CommandListener listener, int locked){
        this.nexusApi.setFirewallLock(
                CGIConnectionService.getSessionId(),
                locked,
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<FirewallLockDownSetMessage>() {
                    @Override
                    public void onResponse(Call<FirewallLockDownSetMessage> call, Response<FirewallLockDownSetMessage> response) {
                        // A successful reply makes no listener call, so onFinished is reached only
                        // on a rejected or empty reply, or a transport failure.
                        if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                            ((DashboardView)listener).onFirewallLockFailed();
                            ((DashboardView) listener).onFinished();
                        }
                    }
                    @Override
                    public void onFailure(Call<FirewallLockDownSetMessage> call, Throwable t) {
                        ((DashboardView)listener).onFirewallLockFailed();
                        ((DashboardView) listener).onFinished();
                    }
                });
        ((DashboardView) listener).onProgress(R.string.progress_bar_camera_lock_wifi);

    }

    @Override
    public void decrementFocusCounts() {
        // Counterpart of incrementFocusCounts, silent on every outcome.
        this.nexusApi.decrementFocusCounts(
                CGIConnectionService.getSessionId(),
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                    }
                });
    }

    @Override
    public void requestNetworkSettings(final CommandListener listener) {
        if (listener instanceof DashboardView) {
            // Both branches read settings index 0. The settings branch also shows progress
            // immediately via onProgress(0).
            this.nexusApi.getNetworkSettings(
                    CGIConnectionService.getSessionId(),
                    0,
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<NetworkSettingsGetMessage>() {
                        @Override
                        public void onResponse(Call<NetworkSettingsGetMessage> call, Response<NetworkSettingsGetMessage> response) {
                            // In the Dashboard branch, onFinished follows only success; a failure
                            // shows the error without it.
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                ((DashboardView)listener).showNetworkInfoError();
                            } else {
                                ((DashboardView)listener).onNetworkSettingsReceived(response.body().request);
                                ((DashboardView) listener).onFinished();
                            }
                            // rebooting is cleared after the listener call, so a listener that
                            // reads it from inside onNetworkSettingsReceived or
                            // showNetworkInfoError still sees true.
                            rebooting = false;
                        }
                        @Override
                        public void onFailure(Call<NetworkSettingsGetMessage> call, Throwable t) {
                            ((DashboardView)listener).showNetworkInfoError();
                            rebooting = false;

                        }
                    });
        } else if (listener instanceof NetworkSettingsCallbacks) {
            this.nexusApi.getNetworkSettings(
                    CGIConnectionService.getSessionId(),
                    0,
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<NetworkSettingsGetMessage>() {
                        @Override
                        public void onResponse(Call<NetworkSettingsGetMessage> call, Response<NetworkSettingsGetMessage> response) {
                            // The pattern is inverted in this branch: onFinished follows only
                            // failure, and success hands over the settings without it.
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                ((NetworkSettingsCallbacks)listener).onNetworkInfoFailed();
                                ((NetworkSettingsCallbacks) listener).onFinished();
                            } else {
                                ((NetworkSettingsCallbacks)listener).onNetworkSettingsReceived(response.body().request);

                            }
                            rebooting = false;
                        }
                        @Override
                        public void onFailure(Call<NetworkSettingsGetMessage> call, Throwable t) {
                            ((NetworkSettingsCallbacks)listener).onNetworkInfoFailed();
                            ((NetworkSettingsCallbacks) listener).onFinished();
                            // Cleared on every outcome of either branch, which makes this the only
                            // place in the class that resets the flag.
                            rebooting = false;

                        }
                    });
            ((NetworkSettingsCallbacks) listener).onProgress(0);

        }
    }

    @Override
    public void setWiFiLock(final CommandListener listener, int locked){
        this.nexusApi.setWiFiLock(
                CGIConnectionService.getSessionId(),
                locked,
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<WiFiLockDownSetMessage>() {
                    @Override
                    public void onResponse(Call<WiFiLockDownSetMessage> call, Response<WiFiLockDownSetMessage> response) {
                        // Only a rejected or empty reply calls the listener. Success and
                        // transport failure are silent.
                        if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                            ((DashboardView)listener).onWifiLockFailed();
                            ((DashboardView) listener).onFinished();
                        }
                    }
                    @Override
                    public void onFailure(Call<WiFiLockDownSetMessage> call, Throwable t) {

                    }
                });
        ((DashboardView) listener).onProgress(R.string.progress_bar_camera_lock_wifi);

    }

    @Override
    public void requestDateTime(final CommandListener listener) {
        if (listener instanceof NetworkSettingsCallbacks) {
            // This branch shows progress and calls onFinished on every outcome; the DashboardView
            // branch below does neither.
            this.nexusApi.getDateTime(
                    CGIConnectionService.getSessionId(),
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<DateTimeGetMessage>() {
                        @Override
                        public void onResponse(Call<DateTimeGetMessage> call, Response<DateTimeGetMessage> response) {
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                ((NetworkSettingsCallbacks) listener).onDateTimeFailed();
                            } else {
                                ((NetworkSettingsCallbacks)listener).onDateTimeReceived(response.body().request);

                            }
                            ((NetworkSettingsCallbacks) listener).onFinished();
                        }
                        @Override
                        public void onFailure(Call<DateTimeGetMessage> call, Throwable t) {
                            ((NetworkSettingsCallbacks) listener).onDateTimeFailed();
                            ((NetworkSettingsCallbacks) listener).onFinished();

                        }
                    });
            ((NetworkSettingsCallbacks) listener).onProgress(R.string.progress_bar_get_camera_time_message);
        } else if (listener instanceof DashboardView) {
            // Only onDateTimeReceived or onDateTimeFailed is called; no progress or onFinished.
            this.nexusApi.getDateTime(
                    CGIConnectionService.getSessionId(),
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<DateTimeGetMessage>() {
                        @Override
                        public void onResponse(Call<DateTimeGetMessage> call, Response<DateTimeGetMessage> response) {
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                ((DashboardView) listener).onDateTimeFailed();
                            } else {
                                ((DashboardView)listener).onDateTimeReceived(response.body().request);

                            }
                        }
                        @Override
                        public void onFailure(Call<DateTimeGetMessage> call, Throwable t) {

                        ((DashboardView)listener).onDateTimeFailed();

                        }
                    });

        }
    }

    @Override
    public void requestAutoCalibrationInfo(final CommandListener listener) {
        // For an InstallationProcessView, each successful reply goes to handleNexusResponse and
        // the next request follows one second later while the calibration flag holds. The first
        // rejected, empty or failed reply hides the analysis view and ends the loop.
        if (listener instanceof InstallationProcessView) {
            this.nexusApi.getAutoCalibrationInfo(
                    CGIConnectionService.getSessionId(),
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<AutoCalibrationInfoGetMessage>() {
                        @Override
                        public void onResponse(Call<AutoCalibrationInfoGetMessage> call, Response<AutoCalibrationInfoGetMessage> response) {
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                ((InstallationProcessView) listener).hideAnalysisView();
                            } else {
                                ((InstallationProcessView) listener).handleNexusResponse(response.body().request);
                                scheduleRetry(listener);
                            }
                        }
                        @Override
                        public void onFailure(Call<AutoCalibrationInfoGetMessage> call, Throwable t) {
                            ((InstallationProcessView) listener).hideAnalysisView();
}
                    });
        }
        else if (listener instanceof DashboardView) {
            // The DashboardView branch works the other way around: a rejected or failed reply
            // retries after one second, and the first successful reply goes to onAnalysisResult
            // and ends the loop. With InstallationProcessActivity.isCalibrationActive false, a
            // failure here is dropped with no retry and no callback.
            this.nexusApi.getAutoCalibrationInfo(
                    CGIConnectionService.getSessionId(),
                    CameraCredentials.getBasicAuthHeader())
                    .enqueue(new Callback<AutoCalibrationInfoGetMessage>() {
                        @Override
                        public void onResponse(Call<AutoCalibrationInfoGetMessage> call, Response<AutoCalibrationInfoGetMessage> response) {
                            if ((response.body() == null)|| (response.body().request == null) || !ReturnCodeChecker.isSuccess(response.body().request)) {
                                scheduleRetry(listener);

                            } else {
                                ((DashboardView)listener).onAnalysisResult(response.body().request);

                            }
                        }
                        @Override
                        public void onFailure(Call<AutoCalibrationInfoGetMessage> call, Throwable t) {
                            scheduleRetry(listener);
                        }
                    });
        }
    }


    @Override
    public void requestWebSystemInfo(final CommandListener listener){
        this.nexusApi.getWebSystemInfo(
                CGIConnectionService.getSessionId(),
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<WebSystemInfoGetMessage>() {
                    @Override
                    public void onResponse(Call<WebSystemInfoGetMessage> call, Response<WebSystemInfoGetMessage> response) {
                        // Only the body and its request field are checked; no return code is
                        // tested.
                        if ((response.body() == null)|| (response.body().request == null)) {
                            ((DashboardView) listener).onSystemInfoFailed();
                        } else{
                            // The request field is turned back into text and rewritten by
                            // parseResponse. Unparsable text yields an empty JsonObject, which
                            // still goes to onSystemInfoReceived rather than onSystemInfoFailed.
                            JsonObject json = parseResponse(response.body().request.toString());

                            ((DashboardView)listener).onSystemInfoReceived(json);
                        }
                    }

                    @Override
                    public void onFailure(Call<WebSystemInfoGetMessage> call, Throwable t) {
                        ((DashboardView) listener).onSystemInfoFailed();
                        Log.d("MNMNINFO", "getDeviceInfo X 1");

                    }
                });
    }

    @Override
    public void requestOnboardingStatus(final CommandListener listener){
        // Sent with only the basic-auth header, without a session id.
        this.nexusApi.isOnboarded(
                CameraCredentials.getBasicAuthHeader())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A present body always reaches onOnboardingStatusReceived, with false
                        // when isCameraOnboarded cannot read it, so a malformed reply and a camera
                        // that is not onboarded look the same to the view. A null body gives an
                        // empty message.
                        if (response.body() != null) {
                            ((DashboardView)listener).onOnboardingStatusReceived(isCameraOnboarded(response.body()));
                        } else{
                            ((DashboardView)listener).onOnboardingStatusFailed("");
                        }
                    }

                    // Throwable.getMessage() may return null, so the view can receive null as the
                    // failure text.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ((DashboardView)listener).onOnboardingStatusFailed(t.getMessage());
                    }
                });
    }
}

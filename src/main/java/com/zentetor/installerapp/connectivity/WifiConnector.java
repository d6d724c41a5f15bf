package com.zentetor.installerapp.connectivity;

import android.content.Context;
import android.os.CountDownTimer;

import com.thanosfisherman.wifiutils.WifiConnectorBuilder;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.zentetor.installerapp.InstallerAppBaseApplicationNew;

public class WifiConnector {

    private static CountDownTimer timeoutTimer;
    private boolean pending;

    /**
     * Exactly one of these is called per attempt while it is pending, either from the result or
     * from the timeout.
     */
    public interface ConnectCallback {
        void onConnected();
        void onFailed();
    }

    protected WifiConnector(Context context) {

    }

    private boolean completed;

    /**
     * Reports failure only while an attempt is pending; completed then blocks a late result from
     * also reporting.
     */
    private void handleFailure(final ConnectCallback callback) {
        if(pending)
            callback.onFailed();

        pending = false;
        completed = true;
    }

    private void beginAttempt() {
        completed = false;
        pending = true;
    }

    private void handleSuccess(final ConnectCallback callback) {
        if(pending)
            callback.onConnected();

        pending = false;
    }

    // Reports a failure if no result has arrived after 16 seconds
    private void startTimeout(final ConnectCallback callback) {
        // Sixteen seconds is one more than the 15 second connect timeout given to the builder, so
        // the library normally answers first. An earlier attempt's timer is cancelled first.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new CountDownTimer(16000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                handleFailure(callback);
            }

        }.start();
    }

    public void connectWifi(String bssid, String ssid, String password, final ConnectCallback callback) {
        try {
            WifiConnectorBuilder.WifiUtilsBuilder builder = WifiUtils.withContext(InstallerAppBaseApplicationNew.getAppContext());
            // The timer starts before the pending flag is set, and the field is static, so a
            // second call cancels and replaces the first call's timer.
            startTimeout(callback);
            beginAttempt();
            builder.connectWith(ssid, bssid, password)
                .setTimeout(15000L)
                .onConnectionResult(new ConnectionSuccessListener() {
                @Override
                public void isSuccessful(final boolean isSuccess) {
                    if(!completed) {
                        if (isSuccess) {
                            handleSuccess(callback);
                        } else {
                            handleFailure(callback);
                        }
                    }

                    // Cancelled on every result, even one arriving after the timeout already
                    // fired.
                    timeoutTimer.cancel();
                }
            }).start();

        } catch (Exception ex) {

        }
    }
}

/*
 * Pins the whole app process to a Wi-Fi or cellular network when asked, and announces each change.
 * requestNetwork builds a request for one transport and hands it, with the single shared callback,
 * to the connectivity service. When a matching network appears, the callback binds the process to
 * it; when that network is lost, the binding is cleared by passing null. releaseNetwork
 * unregisters that same callback object, so each request should be released before the next one is
 * made.
 */
package com.zentetor.installerapp.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zentetor.installerapp.events.messages.DeviceFoundEvent;
import com.zentetor.installerapp.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkBinder {

    private ConnectivityManager connectivityManager;
    /**
     * One callback instance serves every request and release, so unregistering it drops whichever
     * request is currently active.
     */
    private final BindingCallback networkCallback = new BindingCallback();

    public NetworkBinder(Context context) {
        connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private class BindingCallback extends ConnectivityManager.NetworkCallback {

        /**
         * Uses bindProcessToNetwork from API 23 and the older static call below that; a null
         * network removes the binding, so traffic follows the system default again.
         */
        private void bindToNetwork(Network network) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.bindProcessToNetwork(network);
            }
            else {
                ConnectivityManager.setProcessDefaultNetwork(network);
            }
            // The screens' subscribers compare the new connection with the camera's network.
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new DeviceFoundEvent(NetworkUtils.getConnectionType())));
        }

        @Override
        public void onAvailable(Network network) {
            bindToNetwork(network);
        }

        @Override
        public void onLost(Network network) {
            bindToNetwork(null);
        }
    }

    private void unregisterCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    private void registerCallback(boolean useCellular) {
        NetworkRequest request;
        if(useCellular){
            request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
        } else{
            request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
        }
        // Requesting with the same callback twice without releasing makes the platform throw.
        connectivityManager.requestNetwork(request, networkCallback);
    }

    public void releaseNetwork() {
        // Both public methods do nothing below API 21, where network requests are not available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            unregisterCallback();
        }
    }

    public void requestNetwork(boolean useCellular) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerCallback(useCellular);
        }
    }

}

/*
 * Turns Bluetooth system broadcasts into posts on the default EventBus: a found device is posted
 * as the BluetoothDevice itself, and a finished bonding attempt as an empty BondStateEvent. A
 * single lazily created instance holds the default adapter and a scan timeout, which setTimeout
 * copies into the static scanDuration so it can be read without the instance. Actions other than
 * ACTION_FOUND and ACTION_BOND_STATE_CHANGED are ignored.
 */
package com.zentetor.installerapp.events;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentetor.installerapp.events.messages.BondStateEvent;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BluetoothReceiver extends BroadcastReceiver {
    /***
     * Bluetooth fields
     * ---------------------------------------------------------------------------------------------
     */
    public static UUID serialPortUuid = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");
    /**
     * Holds the value of the last setTimeout call, which is 300 once the instance has been
     * created.
     */
    public static int scanDuration;
    private static BluetoothReceiver instance = null;
    private BluetoothAdapter adapter;
    public boolean discovering = false;
    private int timeout;
    private UUID deviceUuid = null;

    private BluetoothReceiver() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Goes through setTimeout so that scanDuration is set as well.
        setTimeout(300);
    }

    //create instance of class if non existing
    public static BluetoothReceiver getInstance() {
        // Created on first use; every later call returns the same receiver.
        if (instance == null) createInstance();

        return instance;
    }

    //creates the singleton instance; only called from within the class
    private static void createInstance() {
        if (instance == null) {
            instance = new BluetoothReceiver();
        }
    }

    /***
     * Setters
     * ---------------------------------------------------------------------------------------------
     */

    public void setTimeout(int duration) {
        this.timeout = duration;
        scanDuration = this.timeout;
    }


    /***
     * Broadcast Receiver
     * ---------------------------------------------------------------------------------------------
     */
    @Override
    public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Subscribers get the raw BluetoothDevice, so they must subscribe to that type
                    // rather than to a message class.
                    EventBus.getDefault().post(device);
                }
                if(intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    // A missing extra reads as -1, which matches no bond state, so the checks
                    // below reject it.
                    final int state        = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    final int prevState    = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

                    // Only a move out of BOND_BONDING posts: to BOND_BONDED when pairing succeeds,
                    // to BOND_NONE when it fails or is cancelled. The event carries no state, so a
                    // subscriber has to check the device itself.
                    if (prevState == BluetoothDevice.BOND_BONDING) {
                        if (state == BluetoothDevice.BOND_BONDED || state == BluetoothDevice.BOND_NONE) {
                            EventBus.getDefault().post(new BondStateEvent());
                        }
                    }
                }
    }
}

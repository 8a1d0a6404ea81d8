/*
 * Follows the Bluetooth adapter's state: turning on starts SDK scanning and turning off stops it.
 * Other states and other actions are ignored.
 */
package eu.sollatix.sdk.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.sollatix.sdk.LimeSDK;
import eu.sollatix.sdk.tools.Logger;

public class BluetoothOnOffReceiver extends BroadcastReceiver {

    public static final String TAG = BluetoothOnOffReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive");

        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // ERROR is the default, so an intent without the state extra matches neither case.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                case BluetoothAdapter.STATE_ON:
                    try {
                        LimeSDK.with(context).startScanning();
                    } catch (IllegalStateException e) {
                        Logger.w(TAG, "No APP_KEY specified, start scanninng ignored");
                    }
                    break;
                case BluetoothAdapter.STATE_OFF:
                    LimeSDK.with(context).stopScanning();
                    break;
            }
        }
    }
}

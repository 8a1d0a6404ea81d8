/*
 * Starts SDK scanning on any broadcast it receives, without checking the action. It swallows the
 * IllegalStateException that the log ties to a missing APP_KEY.
 */
package eu.sollatix.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.sollatix.sdk.LimeSDK;
import eu.sollatix.sdk.tools.Logger;

public class BootCompletedReceiver extends BroadcastReceiver {

    public static final String TAG = BootCompletedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive");

        try {
            LimeSDK.with(context).startScanning();
        } catch (IllegalStateException e) {
            Logger.w(TAG, "No APP_KEY specified, start scanninng ignored");
        }
    }

}

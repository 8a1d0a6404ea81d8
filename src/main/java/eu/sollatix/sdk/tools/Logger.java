/*
 * Thin wrapper over android.util.Log with one method per log level. Each method writes the message
 * only while LimeSDK.DEBUG is true and silently drops it otherwise, so all SDK logging hangs on
 * that one flag.
 */
package eu.sollatix.sdk.tools;

import android.util.Log;

import eu.sollatix.sdk.LimeSDK;

public class Logger {

    private static boolean isEnabled() {
        return LimeSDK.DEBUG;
    }

    public static void w(String TAG, String text) {
        if (isEnabled()) {
            Log.w(TAG, text);
        }
    }

    public static void d(String TAG, String text) {
        if (isEnabled()) {
            Log.d(TAG, text);
        }
    }

    public static void v(String TAG, String text) {
        if (isEnabled()) {
            Log.v(TAG, text);
        }
    }

    public static void i(String TAG, String text) {
        if (isEnabled()) {
            Log.i(TAG, text);
        }
    }

    public static void e(String TAG, String text) {
        if (isEnabled()) {
            Log.e(TAG, text);
        }
    }
}

package cz.nordevio.adamviewer.util;

import android.util.Log;

/**
 * Class pro výpis zpráv do logu podle úrovně
 */
public class AdamLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

/*
 * Static helpers that convert between hex strings and byte arrays, ask the platform about the
 * app's running processes, and read or set the enabled state of the app's own components.
 */
package eu.sollatix.sdk.tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Expects an even count of hex digits; each pair becomes one byte, e.g. "A1" gives (10
            // << 4) + 1 = 161, stored as byte -95.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking to 0..255 keeps negative bytes from indexing below zero, e.g. -95 becomes
            // 161, giving 'A' and '1'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static boolean isRemoteProcess(Context context) {
        int pid = android.os.Process.myPid();
        boolean isRemote = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                // The current process counts as remote when its name differs from the package
                // name, as for a component declared to run in a separate process; if this pid is
                // not found, the result stays false.
                isRemote = !processInfo.processName.equals(context.getPackageName());
                break;
            }
        }
        return isRemote;
    }

    public static boolean isMainProcessRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            // Any running process named exactly after the package counts as the main process.
            if (context.getPackageName().equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void setComponentEnabled(Context context, Class<?> cls, boolean enabled) {
        ComponentName componentName = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps the app running while the component state changes.
        pm.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
    }

    public static boolean isComponentEnabled(Context context, Class<?> cls) {
        ComponentName componentName = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        // Only an explicit disabled state reads as false, so the default state counts as enabled.
        return pm.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }
}

/*
 * Wraps the SDK's private shared-preferences file with typed getters and setters for the API key,
 * the auto-start and tablet flags, the last beacon scan time, the ranging sampling window, four
 * scan periods and a device id. All callers share one instance, and each with() call refreshes its
 * preferences handle, so callers go through with(context) before each getter or setter. The
 * ranging window and period setters write with commit(), which blocks until the data is stored;
 * the other setters use apply(), which returns before the disk write.
 */
package eu.sollatix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringDef;
import android.telephony.TelephonyManager;

import eu.sollatix.sdk.tools.Hash;
import eu.sollatix.sdk.tools.Logger;

import java.util.UUID;

public class LimePrefs {

    public static final String PREF_FILE_NAME = "LimePrefs";

    private static final String DID = "did";
    private static final String API_KEY = "apiKey";
    private static final String AUTO_START = "autoStart";
    private static final String BEACONS_LAST_UPDATE = "beaconsLastUpdate";

    private static final String RANGING_WINDOW = "rangingWindow";

    /**
     * Period keys are this prefix plus the type; for example, PERIOD_SCAN_F gives "periods_scanF".
     */
    private static final String PERIODS = "periods_";
    private static final String TABLETS_ENABLED = "tablets";
    static final String PERIOD_SCAN_F = "scanF";
    static final String PERIOD_BETWEEN_SCAN_F = "betweenScanF";
    static final String PERIOD_SCAN_B = "scanB";
    static final String PERIOD_BETWEEN_SCAN_B = "betweenScanB";

    private Context mContext;
    private SharedPreferences mSp;
    /**
     * Created by the first with() call and shared by all later callers in the process.
     */
    private static LimePrefs instance;

    private LimePrefs(Context c) {
        mContext = c.getApplicationContext();
    }

    /**
     * Reopens the shared prefs on each call so that changes done in another process are visible.
     */
    public static LimePrefs with(Context c) {
        // Only the first context is kept, as its application context; contexts passed on later
        // calls are used for nothing.
        if (instance == null) {
            instance = new LimePrefs(c);
        }
        instance.mSp = instance.mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return instance;
    }

    public String getApiKey() {
        return mSp.getString(API_KEY, null);
    }

    public void setApiKey(String key) {
        mSp.edit().putString(API_KEY, key).apply();
    }

    public boolean isAutoStartEnabled() {
        // Defaults to true when the flag was never set.
        return mSp.getBoolean(AUTO_START, true);
    }


    public void setAutoStartEnabled(boolean enabled) {
        mSp.edit().putBoolean(AUTO_START, enabled).apply();
    }

    public long getBeaconsLastScan() {
        // Defaults to 0, which makes the expiration checks in BeaconManager and ContentManager
        // treat their caches as expired.
        return mSp.getLong(BEACONS_LAST_UPDATE, 0);
    }

    public void setBeaconsLastScan(long time) {
        mSp.edit().putLong(BEACONS_LAST_UPDATE, time).apply();
    }

    public void setRangingSamplingWindow(Long window) {
        // Null removes the key, so getRangingSamplingWindow returns the caller's default.
        if (window == null) {
            mSp.edit().remove(RANGING_WINDOW).commit();
        } else {
            mSp.edit().putLong(RANGING_WINDOW, window).commit();
        }
    }

    public long getRangingSamplingWindow(long defaultValue) {
        return mSp.getLong(RANGING_WINDOW, defaultValue);
    }


    public void setPeriod(@Periods String type, long value) {
        mSp.edit().putLong(PERIODS + type, value).commit();
    }

    public long getPeriod(@Periods String type, long defaultValue) {
        return mSp.getLong(PERIODS + type, defaultValue);
    }

    public void setTabletsEnabled(boolean enabled) {
        mSp.edit().putBoolean(TABLETS_ENABLED, enabled).apply();
    }

    public boolean isTabletsEnabled() {
        // Defaults to false, so tablets are excluded until they are enabled.
        return mSp.getBoolean(TABLETS_ENABLED, false);
    }

    /**
     * Limits the period type arguments to the four period keys for annotation-based lint checks.
     */
    @StringDef({PERIOD_SCAN_F, PERIOD_BETWEEN_SCAN_F, PERIOD_SCAN_B, PERIOD_BETWEEN_SCAN_B})
    public @interface Periods {
    }

    /**
     * Device id is computed only once and then kept in the prefs.
     */
    public String getDeviceId() {
        // Without this check, a device whose id came from the random fallback would get a new id
        // on every call.
        if (!mSp.contains(DID)) {
            mSp.edit().putString(DID, generateDid()).apply();
        }
        // apply() updates the in-memory preferences at once, so a freshly generated id is read
        // back here.
        return mSp.getString(DID, "");
    }

    private String generateDid() {
        // Tries the telephony device id first. A SecurityException or a null result falls back to
        // a random UUID. Either value is then passed through Hash.sha1 before it is stored.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String did = null;
        try {
            did = tm.getDeviceId();
        } catch (SecurityException e) {
            Logger.w(LimeSDK.TAG, "Couldn't get device ID, need permission android.permission.READ_PHONE_STATE. Using generated id instead.");
        }
        if (did == null) {
            did = UUID.randomUUID().toString();
        }
        did = Hash.sha1(did);
        return did;
    }

}

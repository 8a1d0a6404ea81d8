/*
 * Runs the SDK in a mode whose only active job is to wake the main app. Starting and stopping
 * scans handle the periods and the service binding, while priority, ranging and the visibility
 * queries do nothing or return empty sets. Any non-empty monitoring or ranging result calls
 * wakeMainApp when Tools reports that the main process is not running.
 */
package eu.sollatix.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import eu.sollatix.sdk.beacon.IBeacon;
import eu.sollatix.sdk.data.LimeRule;
import eu.sollatix.sdk.tools.Logger;
import eu.sollatix.sdk.tools.Tools;

import java.util.Collection;
import java.util.HashSet;

class RemoteLimeSDK extends LimeSDK {

    private long mLastWakeTimestamp;

    /**
     * Minimum gap, in milliseconds, between two wake broadcasts.
     */
    private static final int MIN_WAKE_WINDOW = 10 * 1000;

    protected RemoteLimeSDK(Context context) {
        super(context);
    }

    @Override
    public void startScanning() {
        super.startScanning();
        if (!isEnabled() || !checkTablet()) {
            return;
        }

        commitPeriods();
    }

    @Override
    public void stopScanning() {
        super.stopScanning();
        mScanning = false;
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }

    }

    @Override
    public LimeSDK setPriority(@LimeSDK.Priority int priority) {
        return this;
    }

    @Override
    public void enableRangingInternal(LimeBeaconsRangeListener listener) {

    }

    @Override
    public LimeSDK disableRanging() {
        return this;
    }

    @Override
    public Collection<LimeRule> getVisibleRules() {
        return new HashSet<>();
    }

    @Override
    public Collection<IBeacon> getVisibleBeacons() {
        return new HashSet<>();
    }


    @Override
    protected void onBeaconsMonitored(Collection<IBeacon> beacons) {
        if (!beacons.isEmpty() && !Tools.isMainProcessRunning(mContext)) {
            wakeMainApp();
        }
    }

    @Override
    protected void onBeaconsRanged(Collection<IBeacon> beacons) {
        if (!beacons.isEmpty()) {
            if (!Tools.isMainProcessRunning(mContext)) {
                wakeMainApp();
            }
        }
    }

    protected void wakeMainApp() {
        long t = SystemClock.elapsedRealtime();
        // Throttles broadcasts by elapsedRealtime. With the last wake at 5000 ms, a call at 14000
        // ms (gap 9000) is dropped, while one at 15001 ms sends. The timestamp starts at 0, so
        // calls in the first 10 seconds after boot are dropped as well.
        if (t - mLastWakeTimestamp <= MIN_WAKE_WINDOW) {
            return;
        }
        Logger.i(TAG, "Waking Main App");
        // The action is derived from the package name, so the broadcast only reaches receivers
        // registered for that exact package-specific action string.
        String action = mContext.getPackageName() + ".ACTION_WAKE";
        Intent i = new Intent(action);
        mContext.sendBroadcast(i);
        mLastWakeTimestamp = t;
    }

}

package eu.sollatix.sdk.service.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;

import eu.sollatix.sdk.LimeSDK;
import eu.sollatix.sdk.beacon.IBeacon;
import eu.sollatix.sdk.beacon.Region;
import eu.sollatix.sdk.tools.Logger;

import java.util.Collection;

/**
 * Allows BLE scanning for iBeacons that only scans periodically (based on parameters set on the
 * object to reduce the use of the radio)
 */
public abstract class CycledLeScanner {
    private static final String TAG = CycledLeScanner.class.getSimpleName();
    /**
     * True only while a scan window is open. mScanningEnabled records whether cycling is active;
     * it is cleared when Bluetooth LE is off.
     */
    private boolean mScanning;
    private boolean mScanningEnabled = false;
    protected boolean mBackgroundFlag;
    private long mScanPeriod;
    private long mBetweenScanPeriod;
    private CycledLeScanCallback mCallback;
    private Runnable mFinishCycleRunnable = new Runnable() {
        @Override
        public void run() {
            finishCycle();
        }
    };
    private Runnable mStartCycleRunnable = new Runnable() {
        @Override
        public void run() {
            startCycle();
        }
    };
    private Collection<Region> mRegions;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the scanner; that thread must have one, and both cycle runnables run on it.
     */
    private Handler mHandler = new Handler();
    private Context mContext;

    protected CycledLeScanner(Context context, CycledLeScanCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    protected CycledLeScanner(Context context, long scanPeriod, long betweenScanPeriod,
                              boolean backgroundFlag, CycledLeScanCallback callback) {
        this(context, callback);
        mScanPeriod = scanPeriod;
        mBetweenScanPeriod = betweenScanPeriod;
        mBackgroundFlag = backgroundFlag;
    }

    @Nullable
    public static CycledLeScanner createScanner(Context context, long scanPeriod, long betweenScanPeriod, boolean backgroundFlag, CycledLeScanCallback callback) {
        // BLE scanning needs API 18; API 21 and up use the android.bluetooth.le scanner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger.w(TAG, "Not supported prior to API 18.");
            return null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new CycledLeScanner21(context, scanPeriod, betweenScanPeriod, backgroundFlag, callback);
        } else {
            return new CycledLeScanner18(context, scanPeriod, betweenScanPeriod, backgroundFlag, callback);
        }
    }

    @Nullable
    public static CycledLeScanner createScanner(Context context, CycledLeScanCallback callback) {
        // Periods of -1 make start() throw until setScanPeriods supplies positive values.
        return createScanner(context, -1, -1, false, callback);
    }

    public void setScanPeriods(long scanPeriod, long betweenScanPeriod, boolean backgroundFlag) {
        // Unchanged settings leave the pending timers untouched.
        if (mScanPeriod == scanPeriod && mBetweenScanPeriod == betweenScanPeriod &&
                mBackgroundFlag == backgroundFlag) {
            return;
        }
        mScanPeriod = scanPeriod;
        mBetweenScanPeriod = betweenScanPeriod;
        mBackgroundFlag = backgroundFlag;


        // if we are currently scanning or between scans, stop and restart with new settings
        mHandler.removeCallbacks(mFinishCycleRunnable);
        mHandler.removeCallbacks(mStartCycleRunnable);
        if (!mScanningEnabled) {
            return;
        }
        // New periods count from now. For example, 7 s into a 10 s window, a new 4 s scan period
        // ends the window at 11 s.
        if (mScanning) {
            mHandler.postDelayed(mFinishCycleRunnable, getScanPeriod());
        } else {
            mHandler.postDelayed(mStartCycleRunnable, getBetweenScanPeriod());
        }
    }

    public void setFilter(Collection<Region> regions) {
        mRegions = regions;
    }

    protected Collection<Region> getRegions() {
        return mRegions;
    }

    @Nullable
    protected BluetoothAdapter getBluetoothAdapter() {
        // Looked up lazily and cached; while it stays null, the lookup is repeated on every call.
        if (mBluetoothAdapter == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Logger.w(TAG, "Failed to construct a BluetoothAdapter");
            }
        }
        return mBluetoothAdapter;
    }

    /**
     * Starts scanning for iBeacons based on the current settings.  Results are delivered
     * to the registered `CycledLeScanCallback`.
     */
    public void start() throws IllegalStateException {
        // Both periods must be positive; this check runs on every call, even when scanning is
        // already enabled.
        if (mScanPeriod <= 0 || mBetweenScanPeriod <= 0) {
            throw new IllegalStateException("Must set positive periods 0 first");
        }

        Logger.d(TAG, "start called");

        // If we are already scanning don't restart the cycle from scratch.  Otherwise
        // we can miss results in the scan already taking place
        if (mScanningEnabled) {
            Logger.d(TAG, "scanning already started");
        } else {
            mScanningEnabled = true;
            startCycle();
        }
    }

    /**
     * Stops scanning for IBeacons.
     */
    public void stop() {
        Logger.d(TAG, "stop called");

        if (!mScanningEnabled) {
            Logger.d(TAG, "scanning already stopped");
        } else {
            // Cleared before finishCycle so that no next cycle is posted; onCycleEnd still fires
            // if Bluetooth LE is enabled.
            mScanningEnabled = false;
            finishCycle();
        }
    }

    private void startCycle() {
        // Clearing both runnables first keeps at most one pending, so start, timer and
        // setScanPeriods calls never overlap cycles.
        mHandler.removeCallbacks(mFinishCycleRunnable);
        mHandler.removeCallbacks(mStartCycleRunnable);
        // If Bluetooth LE is not enabled, nothing is scheduled and mScanningEnabled is cleared so
        // that a later start() begins a new cycle.
        if (mScanningEnabled && LimeSDK.with(mContext).getBluetoothLeStatus() == LimeSDK.BluetoothStatus.ENABLED) {
            mScanning = true;

            startScan();

            mHandler.postDelayed(mFinishCycleRunnable, getScanPeriod());
        } else {
            mScanningEnabled = false;
        }

    }

    private void finishCycle() {
        mHandler.removeCallbacks(mFinishCycleRunnable);
        mHandler.removeCallbacks(mStartCycleRunnable);
        mScanning = false;
        // With Bluetooth LE not enabled, stopScan and onCycleEnd are skipped, no next cycle is
        // posted and mScanningEnabled is cleared so that a later start() begins a new cycle.
        if (LimeSDK.with(mContext).getBluetoothLeStatus() != LimeSDK.BluetoothStatus.ENABLED) {
            mScanningEnabled = false;
            return;
        }

        stopScan();

        if (mCallback != null) {mCallback.onCycleEnd();}

        if (mScanningEnabled) {
            mHandler.postDelayed(mStartCycleRunnable, getBetweenScanPeriod());
        }
    }

    public long getScanPeriod() {
        return mScanPeriod;
    }

    public long getBetweenScanPeriod() {
        return mBetweenScanPeriod;
    }

    protected void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        IBeacon iBeacon = IBeacon.fromScanData(scanRecord, rssi, device);
        // Records that IBeacon.fromScanData turns into null, and beacons outside the filter, are
        // dropped.
        if (iBeacon != null && isInRegions(iBeacon)) {
            if (mCallback != null) {mCallback.onLeScan(iBeacon);}
        }
    }

    protected boolean isInRegions(IBeacon iBeacon) {
        // A null or empty filter accepts every beacon.
        if (mRegions == null || mRegions.isEmpty()) {return true;}
        for (Region region : mRegions) {
            if (region.contains(iBeacon.getProximityUuid(), iBeacon.getMajor(), iBeacon.getMinor())) {return true;}
        }
        return false;
    }

    protected abstract void stopScan();

    protected abstract void startScan();
}

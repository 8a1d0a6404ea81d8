/*
 * Runs each scan window through the adapter's older LE scan API, which the factory picks below API
 * 21. startScan and stopScan pass one cached callback, and that callback hands each raw
 * advertisement to the base class for iBeacon parsing and region filtering.
 */
package eu.sollatix.sdk.service.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Allows BLE scanning for iBeacons that only scans periodically (based on parameters set on the
 * object to reduce the use of the radio)
 */
@SuppressWarnings("deprecation")
public class CycledLeScanner18 extends CycledLeScanner {
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    public CycledLeScanner18(Context context, long scanPeriod, long betweenScanPeriod, boolean backgroundFlag, CycledLeScanCallback callback) {
        super(context, scanPeriod, betweenScanPeriod, backgroundFlag, callback);
    }

    @Override
    protected void stopScan() {
        // With no adapter available, the window opens and closes without any radio activity.
        if (getBluetoothAdapter() != null) {
            getBluetoothAdapter().stopLeScan(getLeScanCallback());
        }
    }

    @Override
    protected void startScan() {
        if (getBluetoothAdapter() != null) {
            getBluetoothAdapter().startLeScan(getLeScanCallback());
        }
    }

    /**
     * Created once and reused, so stopLeScan gets the same object that startLeScan registered.
     */
    private BluetoothAdapter.LeScanCallback getLeScanCallback() {
        if (mLeScanCallback == null) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    CycledLeScanner18.this.onLeScan(device, rssi, scanRecord);
                }
            };
        }
        return mLeScanCallback;
    }
}

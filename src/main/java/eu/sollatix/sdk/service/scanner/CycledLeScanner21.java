/*
 * Runs each scan window through the LE scanner API of API 21 and later. startScan builds one
 * manufacturer-data filter per region from the base class's region list and picks a power mode
 * from the background flag. Matching results, single or batched, reach the base class onLeScan
 * through one cached callback, and stopScan must pass that same callback to end the scan.
 */
package eu.sollatix.sdk.service.scanner;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.support.annotation.NonNull;

import eu.sollatix.sdk.beacon.Region;
import eu.sollatix.sdk.tools.Logger;
import eu.sollatix.sdk.tools.Tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Allows BLE scanning for iBeacons that only scans periodically (based on parameters set on the
 * object to reduce the use of the radio)
 */
@TargetApi(21)
public class CycledLeScanner21 extends CycledLeScanner {
    private static final String TAG = CycledLeScanner21.class.getSimpleName();

    private ScanCallback mLeScanCallback;

    //=================================lifecycle================================/

    public CycledLeScanner21(Context context, long scanPeriod, long betweenScanPeriod, boolean backgroundFlag, CycledLeScanCallback callback) {
        super(context, scanPeriod, betweenScanPeriod, backgroundFlag, callback);
    }

    //=================================logic================================/

    @Override
    protected void stopScan() {
        if (getBluetoothAdapter() != null) {
            // The scanner finds the scan to stop by its callback object, so this must be the
            // instance that startScan used.
            getBluetoothAdapter().getBluetoothLeScanner().stopScan(getNewLeScanCallback());
        }
    }

    @Override
    protected void startScan() {
        if (getBluetoothAdapter() != null) {
            getBluetoothAdapter().getBluetoothLeScanner()
                    .startScan(
                            getScanFilters(getRegions()),
                            new ScanSettings.Builder()
                                    .setScanMode(mBackgroundFlag ? ScanSettings.SCAN_MODE_LOW_POWER : ScanSettings.SCAN_MODE_LOW_LATENCY)
                                    .build(),
                            getNewLeScanCallback()
                    );
        }
    }

    @NonNull
    private List<ScanFilter> getScanFilters(Collection<Region> regions) {
        // Manufacturer data layout: 2-17 proximity UUID, 18-19 major, 20-21 minor
        List<ScanFilter> scanFilters = new ArrayList<>();
        // Null regions give an empty filter list; the base class region check also accepts every
        // beacon when its collection is null or empty.
        if (regions == null) {
            return scanFilters;
        }
        for (Region region : regions) {
            // The 23 bytes cover the data after the company identifier; bytes 0 and 1 stay zero
            // with a zero mask, so they are not compared.
            byte[] manufacturerDataMask = new byte[23];
            byte[] manufacturerData = new byte[23];
            // Stripping every non-alphanumeric character turns a dashed 36-character UUID into 32
            // hex digits, giving 16 bytes for positions 2 to 17.
            byte[] uuid = Tools.hexStringToByteArray(region.getUuid().replaceAll("[^a-zA-Z0-9]", ""));
            for (int i = 0; i < uuid.length; i++) {
                // A 0xff mask byte requires an exact match on that UUID byte.
                manufacturerDataMask[2 + i] = (byte) 0xff;
                manufacturerData[2 + i] = uuid[i];// proximity uuid
            }
            if (region.getMajor() != null) {
                // Big-endian split, e.g. major 300 puts 300 >> 8 = 1 at byte 18 and 300 & 0xff =
                // 44 at byte 19.
                manufacturerData[18] = (byte) (region.getMajor() >> 8);
                manufacturerData[19] = (byte) (region.getMajor() & 0xff);
            }
            if (region.getMinor() != null) {
                manufacturerData[20] = (byte) (region.getMinor() >> 8);
                manufacturerData[21] = (byte) (region.getMinor() & 0xff);
            }
            // 76 is Apple's company identifier
            ScanFilter build = new ScanFilter.Builder()
                    .setManufacturerData(76, manufacturerData, manufacturerDataMask)
                    .build();
            Logger.v(TAG, Tools.bytesToHex(build.getManufacturerData()));
            Logger.v(TAG, Tools.bytesToHex(build.getManufacturerDataMask()));
            scanFilters.add(build);
        }
        return scanFilters;
    }

    @NonNull
    private ScanCallback getNewLeScanCallback() {
        if (mLeScanCallback == null) {
            mLeScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    // Results without a scan record are dropped, since parsing needs its raw
                    // bytes.
                    if (result.getScanRecord() != null) {
                        Logger.v(TAG, "got record");
                        onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    Logger.d(TAG, "got batch records");
                    for (ScanResult result : results) {
                        // Each batched result goes through the single-result path with
                        // callbackType 0.
                        onScanResult(0, result);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // Failures are only logged; the base class timers still close the window and
                    // schedule the next one.
                    Logger.e(TAG, "Scan Failed");
                }
            };
        }
        return mLeScanCallback;
    }
}

package eu.sollatix.sdk.service.scanner;

import eu.sollatix.sdk.beacon.IBeacon;

/**
 * Receives the beacons a CycledLeScanner lets through its region filter, and the end of each scan
 * window.
 */
public interface CycledLeScanCallback {

    void onLeScan(IBeacon iBeacon);

    void onCycleEnd();
}

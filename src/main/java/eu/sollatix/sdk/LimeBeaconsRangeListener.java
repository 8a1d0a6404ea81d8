package eu.sollatix.sdk;

import eu.sollatix.sdk.beacon.IBeacon;

import java.util.Collection;

/**
 * Gets the ranged beacons, with their running average RSSI, at the end of each scan cycle.
 */
public interface LimeBeaconsRangeListener {

    void onBeaconsRanged(Collection<IBeacon> beacons);
}

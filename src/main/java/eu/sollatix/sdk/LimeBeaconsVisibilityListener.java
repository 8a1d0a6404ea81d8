package eu.sollatix.sdk;

import eu.sollatix.sdk.beacon.IBeacon;

import java.util.Set;

/**
 * Told after each monitoring cycle in which beacons were found or lost.
 */
public interface LimeBeaconsVisibilityListener {

    void onBeaconsVisibilityChanged(Set<IBeacon> found, Set<IBeacon> stale, Set<IBeacon> lost);
}

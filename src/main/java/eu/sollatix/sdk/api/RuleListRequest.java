/*
 * Builds a request holding an app key and a list of beacon identifiers. Only the proximity UUID,
 * major and minor of each given beacon are copied, into private nested Beacon entries.
 */
package eu.sollatix.sdk.api;

import eu.sollatix.sdk.beacon.IBeacon;

import java.util.ArrayList;
import java.util.List;

public class RuleListRequest {
    private String app_key;

    private List<Beacon> beacons;

    public RuleListRequest(String appKey, List<IBeacon> beacons) {
        this.app_key = appKey;
        this.beacons = new ArrayList<>();
        // A null list throws NullPointerException, and an empty list leaves beacons empty.
        for (IBeacon bacon : beacons) {
            this.beacons.add(new Beacon(bacon.getProximityUuid(), bacon.getMajor(), bacon.getMinor()));
        }
    }

    private static class Beacon {
        private String uuid;
        private int major;
        private int minor;

        private Beacon(String uuid, int major, int minor) {
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
        }
    }
}

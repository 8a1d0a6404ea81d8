package eu.sollatix.sdk.beacon;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A beacon counts as in proximity until no measurement of it has arrived for longer than the
 * inside expiration. Entries are keyed by IBeacon equality, so repeated sightings refresh one
 * entry.
 */
public class BeaconsMonitor {

    public static long DEFAULT_INSIDE_EXPIRATION_MILLIS = 10 * 1000;
    private long mInsideExpiration = DEFAULT_INSIDE_EXPIRATION_MILLIS;

    private HashMap<IBeacon, Long> mMonitoredBeacons = new HashMap<>();

    /**
     * Sets after what time of absence of beacon signal is the beacon not anymore in proximity.
     */
    public void setInsideExpiration(long expiration) {
        // Applies from the next prune on. A shorter value can drop beacons that are already
        // stored.
        mInsideExpiration = expiration;
    }

    public long getInsideExpiration() {
        return mInsideExpiration;
    }

    /**
     * Inform the monitor there's a new beacon measurement that is to be stored.
     */
    public synchronized void newMeasure(IBeacon beacon) {
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so wall-clock changes do
        // not affect expiry.
        mMonitoredBeacons.put(beacon, SystemClock.elapsedRealtime());
        removeOldMeasurements();
    }

    /**
     * @return Beacons that are in proximity right now.
     */
    public synchronized Set<IBeacon> getMonitoredBeacons() {
        removeOldMeasurements();
        // Returns a copy, so callers can iterate it without holding the lock.
        return new HashSet<>(mMonitoredBeacons.keySet());
    }

    public synchronized void clear() {
        mMonitoredBeacons.clear();
    }

    private void removeOldMeasurements() {
        long now = SystemClock.elapsedRealtime();
        // Iterates over a copy, because removing from the map while iterating its keySet would
        // throw ConcurrentModificationException.
        for (IBeacon beacon : new HashSet<>(mMonitoredBeacons.keySet())) {
            // With 10 s expiration, a beacon last seen at 5,000 ms is dropped once now exceeds
            // 15,000 ms.
            if (mMonitoredBeacons.get(beacon) < now - getInsideExpiration()) {
                mMonitoredBeacons.remove(beacon);
            }
        }
    }
}

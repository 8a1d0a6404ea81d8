/*
 * Keeps timestamped RSSI samples for each beacon and drops samples older than a configurable
 * window. newMeasure appends a sample and prunes only that beacon. getRanagedBeacons prunes every
 * beacon, then writes an average RSSI into each beacon object that still has samples. Map access
 * is guarded by the instance lock, and times come from elapsedRealtime, so wall-clock changes do
 * not affect expiry.
 */
package eu.sollatix.sdk.beacon;

import android.os.SystemClock;

import eu.sollatix.sdk.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconsRanger {

    private static final String TAG = "BeaconsRanger";

    /**
     * Limits the average to the ten most recent samples; older samples still inside the window are
     * kept but ignored.
     */
    public static final int MAX_NEWEST_RSSI_COUNT = 10;

    public static long DEFAULT_SAMPLE_EXPIRATION_MILLIS = 20 * 1000;
    private long mSampleExpiration = DEFAULT_SAMPLE_EXPIRATION_MILLIS;

    private HashMap<IBeacon, List<Measure>> mRangedBeacons = new HashMap<>();

    /**
     * Sets how long after discovering a beacon the measurements are still valid.
     */
    public void setSampleExpiration(long sampleExpiration) {
        Logger.d(TAG, "Ranging sample window set to " + sampleExpiration);
        mSampleExpiration = sampleExpiration;
    }

    private long getSampleExpiration() {
        return mSampleExpiration;
    }

    /**
     * Inform the ranger there's a new beacon measurement that is to be stored.
     */
    public synchronized void newMeasure(IBeacon beacon) {
        List<Measure> entries = mRangedBeacons.get(beacon);
        if (entries == null) {
            entries = new ArrayList<>();
        }

        entries.add(Measure.from(beacon));
        // If the beacon is already a key, HashMap keeps the first stored instance as the key, so
        // that instance is the one that later gets the running average.
        mRangedBeacons.put(beacon, entries);
        removeOldMeasurements(beacon);
    }

    /**
     * @return Beacons that had been seen within the sample expiration window.
     */
    public Set<IBeacon> getRanagedBeacons() {
        Set<IBeacon> ranged;
        synchronized (this) {
            // Iterates over a copy because pruning can remove map entries.
            ranged = new HashSet<>(mRangedBeacons.keySet());
            for (IBeacon beacon : ranged) {
                removeOldMeasurements(beacon);
            }
            ranged.clear();

            // recalculate running average rssi
            for (IBeacon beacon : mRangedBeacons.keySet()) {
                // Pruning removes empty lists, so every remaining list is non-empty and the
                // average never divides by zero.
                beacon.setRunningAverageRssi(getAverageRssi(mRangedBeacons.get(beacon)));
                ranged.add(beacon);
            }
        }
        return ranged;
    }

    /**
     * Remove all ranged beacons.
     */
    public synchronized void clear() {
        mRangedBeacons.clear();
    }

    private double getAverageRssi(List<Measure> measures) {
        int start = 0;
        // Example: with 12 samples start is 2, so indices 2 to 11 are summed and divided by 10;
        // with 4 samples all four are divided by 4.
        if (measures.size() > MAX_NEWEST_RSSI_COUNT) {
            start = measures.size() - MAX_NEWEST_RSSI_COUNT;
        }
        double avg = 0;
        for (int i = start; i < measures.size(); i++) {
            avg += measures.get(i).rssi;
        }
        avg /= measures.size() - start;
        return avg;
    }

    private void removeOldMeasurements(IBeacon beacon) {
        long now = SystemClock.elapsedRealtime();
        List<Measure> measures = mRangedBeacons.get(beacon);
        if (measures == null) {
            return;
        }
        // Walking backwards keeps the indices of unvisited samples valid after a removal.
        for (int i = measures.size() - 1; i >= 0; i--) {
            // Example: with a 20000 ms window at now 100000, a sample at 79999 is dropped and one
            // at 80000 is kept.
            if (measures.get(i).timestamp < now - getSampleExpiration()) {
                measures.remove(i);
            }
        }
        if (measures.isEmpty()) {
            mRangedBeacons.remove(beacon);
        }
    }

    private static class Measure {

        long timestamp;
        int rssi;

        private Measure(long timestamp, int rssi) {
            this.timestamp = timestamp;
            this.rssi = rssi;
        }

        private static Measure from(IBeacon beacon) {
            return new Measure(SystemClock.elapsedRealtime(), beacon.getRssi());
        }
    }
}

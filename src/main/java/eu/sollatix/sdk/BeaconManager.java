/*
 * Tracks which beacons are visible across monitoring scans and reports, for each scan, which
 * beacons appeared and which disappeared, tracking one analytics event per change. A background
 * thread loads the visible set from the beacon table at construction. Each call to
 * onBeaconsMonitored replaces the set in memory and then rewrites the table on another thread. The
 * found and lost sets are refilled by every onBeaconsMonitored call and are read through the
 * getters after it. The visible set is cleared once the last scan time stored in LimePrefs is
 * older than CACHE_EXPIRATION, and reset() installs empty sets and zeroes that time.
 */
package eu.sollatix.sdk;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import eu.sollatix.sdk.analytics.LimeAnalyticsEvent;
import eu.sollatix.sdk.beacon.IBeacon;
import eu.sollatix.sdk.data.BeaconContract;
import eu.sollatix.sdk.data.LimeProvider;
import eu.sollatix.sdk.tools.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class BeaconManager {

    private static final String TAG = BeaconManager.class.getSimpleName();

    /**
     * 15 min
     */
    public static final int CACHE_EXPIRATION = 1000 * 60 * 15;

    /**
     * Stays null until the loader thread has read the table or reset() runs. Callers treat null as
     * "cache not loaded yet".
     */
    private Set<IBeacon> mVisibleBeacons;
    /**
     * Beacons from the latest scan that were not in the visible set before it. The set is cleared
     * at the start of each onBeaconsMonitored call and replaced by reset().
     */
    private Set<IBeacon> mFoundBeacons = new HashSet<>();
    /**
     * Beacons that were visible before the latest scan and are missing from it. The same clearing
     * rules as mFoundBeacons apply.
     */
    private Set<IBeacon> mLostBeacons = new HashSet<>();

    private Context mContext;

    BeaconManager(Context c) {
        // Keeping the application context rather than the given one means the manager does not
        // hold on to an activity.
        mContext = c.getApplicationContext();

        // The set is published in one assignment, after all rows are read, so a half-filled set is
        // never visible through the field. A set already assigned by reset() is kept and the
        // loaded rows are dropped.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Set<IBeacon> beacons = new HashSet<>();
                // A null projection and a null selection read every column of every row. The
                // cursor may be null, so the loop and the close both check for it.
                Cursor cursor = mContext.getContentResolver().query(BeaconContract.CONTENT_URI, null, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    IBeacon b = BeaconContract.fromCursor(cursor);
                    beacons.add(b);
                }
                if (cursor != null) {
                    cursor.close();
                }

                // This is the same monitor that onBeaconsMonitored, getStaleBeacons and reset
                // lock.
                synchronized (BeaconManager.this) {
                    if (mVisibleBeacons == null) {
                        mVisibleBeacons = beacons;
                    }
                }
            }
        }.start();

    }

    /**
     * Empties the set in place, so any caller that holds the reference sees it become empty.
     * Example: last = 1,000,000 and now = 1,900,001 gives 900,001 > 900,000, so the set is
     * cleared; at exactly 900,000 it is kept. A last time of 0 expires the set at any current
     * time. The method does nothing while the set is still null.
     */
    private void checkExpiration() {
        if (mVisibleBeacons == null) return;
        long now = System.currentTimeMillis();
        long last = LimePrefs.with(mContext).getBeaconsLastScan();

        if (now - last > CACHE_EXPIRATION) {
            Logger.d(TAG, "Cache expired");
            mVisibleBeacons.clear();
        }
    }

    /**
     * Both result sets are emptied before the null check. While the cache is unloaded, callers
     * therefore see empty found and lost sets, and neither the visible set nor the last scan time
     * changes.
     */
    void onBeaconsMonitored(Collection<IBeacon> beaconCollection) {

        synchronized (this) {

            mFoundBeacons.clear();
            mLostBeacons.clear();

            //cached beacons are not loaded yet
            if (mVisibleBeacons == null) return;
            // Runs before the comparison. If the cache has expired, every scanned beacon counts as
            // found and none as lost.
            checkExpiration();

            //beaconsCollection is new list where:
            //- we chceck for new beacons
            for (IBeacon beacon : beaconCollection) {
                // Membership uses IBeacon's equals and hashCode, so any two beacons those methods
                // treat as equal count as the same beacon.
                if (!mVisibleBeacons.contains(beacon)) {
                    mFoundBeacons.add(beacon);

                    LimeAnalyticsEvent event = new LimeAnalyticsEvent("beacon_found");
                    event.addParam(new LimeAnalyticsEvent.Param("uuid", beacon.getProximityUuid()));
                    event.addParam(new LimeAnalyticsEvent.Param("major", beacon.getMajor()));
                    event.addParam(new LimeAnalyticsEvent.Param("minor", beacon.getMinor()));

                    // One event is tracked per newly seen beacon, inside the lock.
                    LimeSDK.with(mContext).track(event);
                }
            }

            //- we chceck for lost beacons
            for (IBeacon beacon : mVisibleBeacons) {
                if (!beaconCollection.contains(beacon)) {
                    mLostBeacons.add(beacon);

                    LimeAnalyticsEvent event = new LimeAnalyticsEvent("beacon_lost");
                    event.addParam(new LimeAnalyticsEvent.Param("uuid", beacon.getProximityUuid()));
                    event.addParam(new LimeAnalyticsEvent.Param("major", beacon.getMajor()));
                    event.addParam(new LimeAnalyticsEvent.Param("minor", beacon.getMinor()));

                    LimeSDK.with(mContext).track(event);
                }
            }

            //remove all beacons that were invisible in this scan
            mVisibleBeacons.clear();
            // The existing set object is refilled instead of being replaced. A reference returned
            // earlier by getVisibleBeacons therefore now holds this scan's beacons.
            mVisibleBeacons.addAll(beaconCollection);


            // Restarts the expiration window for this cache and for ContentManager's rules.
            LimePrefs.with(mContext).setBeaconsLastScan(System.currentTimeMillis());


            //update beacons
            final Set<IBeacon> visibleCopy = new HashSet<>(mVisibleBeacons);
            // The batch first deletes every row and then inserts one row per beacon in the copy,
            // in that order. Because the copy is taken under the lock, later scans cannot change
            // what this thread writes.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    ops.add(ContentProviderOperation.newDelete(BeaconContract.CONTENT_URI).build());
                    //work with copy to avoid ConcurrentModificationException
                    for (IBeacon beacon : visibleCopy) {
                        ops.add(ContentProviderOperation.newInsert(BeaconContract.CONTENT_URI)
                                .withValues(BeaconContract.toContentValues(beacon))
                                .build());
                    }
                    try {
                        mContext.getContentResolver().applyBatch(LimeProvider.AUTHORITY, ops);
                    } catch (RemoteException | OperationApplicationException e) {
                        // A failed batch is only printed; the in-memory set has already been
                        // updated either way.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Returns the live set, which the next onBeaconsMonitored call clears and refills and which
     * reset() replaces.
     */
    Set<IBeacon> getFoundBeacons() {
        return mFoundBeacons;
    }

    Set<IBeacon> getLostBeacons() {
        return mLostBeacons;
    }

    /**
     * Returns a new empty set while the cache is unloaded; otherwise it returns the live set after
     * the expiration check.
     */
    Set<IBeacon> getVisibleBeacons() {
        checkExpiration();
        return mVisibleBeacons == null ? new HashSet<IBeacon>() : mVisibleBeacons;
    }

    /**
     * Visible beacons that were not newly found. Example: previous visible {A,B} and scan {B,C}
     * give found {C}, lost {A}, visible {B,C} and stale {B}. The result is a fresh set.
     */
    Set<IBeacon> getStaleBeacons() {
        synchronized (this) {
            Set<IBeacon> set = new HashSet<>();
            if (mVisibleBeacons == null) return set;
            for (IBeacon beacon : mVisibleBeacons) {
                if (!mFoundBeacons.contains(beacon)) {
                    set.add(beacon);
                }
            }
            return set;
        }
    }


    /**
     * The empty visible set is non-null, so a loader thread still running will not publish its
     * database rows afterwards. A last scan time of 0 makes the next expiration check clear the
     * set. References returned earlier by the getters stop being updated.
     */
    synchronized void reset() {
        LimePrefs.with(mContext).setBeaconsLastScan(0);
        mVisibleBeacons = new HashSet<>();
        mFoundBeacons = new HashSet<>();
        mLostBeacons = new HashSet<>();
    }
}

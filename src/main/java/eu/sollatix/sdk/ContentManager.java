/*
 * Keeps the current content rules in memory. A background thread loads the starting set from the
 * rule table, and setCurrentRules replaces it afterwards. The cache expires on BeaconManager's
 * last-scan time and window, so the rules are cleared when no scan has been stored for more than
 * that window.
 */
package eu.sollatix.sdk;

import android.content.Context;
import android.database.Cursor;

import eu.sollatix.sdk.data.LimeRule;
import eu.sollatix.sdk.data.RuleContract;
import eu.sollatix.sdk.tools.Logger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class ContentManager {

    private static final String TAG = ContentManager.class.getSimpleName();

    /**
     * Volatile, because getCurrentRules and checkExpiration read it without the lock. It stays
     * null until the loader or a setter assigns it.
     */
    private volatile Set<LimeRule> mCurrentRules;
    private Context mContext;

    ContentManager(Context c) {
        mContext = c.getApplicationContext();

        new Thread() {
            @Override
            public void run() {
                super.run();
                Set<LimeRule> rules = new HashSet<>();
                Cursor cursor = mContext.getContentResolver().query(RuleContract.CONTENT_URI, null, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    LimeRule r = RuleContract.fromCursor(cursor);
                    rules.add(r);
                }
                if (cursor != null) {
                    cursor.close();
                }

                //keep rules that were already set while the database was being read
                synchronized (ContentManager.this) {
                    // A set assigned by setCurrentRules or reset while the rows were being read is
                    // kept, and the loaded rows are dropped.
                    if (mCurrentRules == null) {
                        mCurrentRules = rules;
                    }
                }

            }
        }.start();

    }

    /**
     * Clears the set in place, so references already returned by getCurrentRules also become
     * empty.
     */
    private void checkExpiration() {
        if (mCurrentRules == null) return;
        long now = System.currentTimeMillis();
        long last = LimePrefs.with(mContext).getBeaconsLastScan();

        if (now - last > BeaconManager.CACHE_EXPIRATION) {
            Logger.d(TAG, "Cache expired");
            mCurrentRules.clear();
        }
    }

    Set<LimeRule> getCurrentRules() {
        checkExpiration();
        // Returns a new empty set until the rules are loaded.
        return mCurrentRules == null ? new HashSet<LimeRule>() : mCurrentRules;
    }

    synchronized void setCurrentRules(Collection<LimeRule> newRules) {
        // Copies the input, so later changes to the caller's collection do not reach the cache.
        mCurrentRules = new HashSet<>(newRules);
    }

    synchronized void reset() {
        // Zeroing the shared last-scan time also makes BeaconManager's visible set count as
        // expired.
        LimePrefs.with(mContext).setBeaconsLastScan(0);
        mCurrentRules = new HashSet<>();
    }
}

/*
 * Buffers analytics events in memory and writes them in batches to the analytics content provider.
 * It starts LimeAnalyticsSyncService once the stored row count exceeds BUFFER_SIZE. track either
 * saves at once on a new thread, when the last save is more than SAVE_TO_DB_DELAY old, or defers a
 * save by that delay on a fresh Timer. saveToDb swaps the pending list under the object's lock, so
 * events tracked during a write go into the next batch.
 */
package eu.sollatix.sdk.analytics;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import eu.sollatix.sdk.data.AnalyticsContract;
import eu.sollatix.sdk.data.LimeProvider;
import eu.sollatix.sdk.tools.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LimeAnalyticsManager {
    private static final String TAG = LimeAnalyticsManager.class.getSimpleName();
    public static final int BUFFER_SIZE = 20;
    public static final int SAVE_TO_DB_DELAY = 30 * 1000;

    private Timer mTimer;
    private List<LimeAnalyticsEvent> mEvents;
    private Context mContext;
    private long mLastSaveTime;

    public LimeAnalyticsManager(Context context) {
        mContext = context.getApplicationContext();
        mEvents = new ArrayList<>();
        mTimer = new Timer();
    }

    public synchronized void track(final LimeAnalyticsEvent event) {
        mEvents.add(event);
        // Cancelling first drops any pending delayed save; its events stay in mEvents and are
        // written by whichever save this call starts. A cancelled Timer cannot schedule again,
        // hence the new one below.
        mTimer.cancel();
        if (System.currentTimeMillis() - mLastSaveTime > SAVE_TO_DB_DELAY) {
            new Thread() {
                @Override
                public void run() {
                    saveToDb();
                }
            }.start();
        } else {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    saveToDb();
                }
            }, SAVE_TO_DB_DELAY);
        }
    }

    private void saveToDb() {
        mLastSaveTime = System.currentTimeMillis();

        List<LimeAnalyticsEvent> events;
        synchronized (this) {
            events = mEvents;
            mEvents = new ArrayList<>();
        }

        ArrayList<ContentProviderOperation> inserts = new ArrayList<>();
        for (LimeAnalyticsEvent event : events) {
            inserts.add(ContentProviderOperation.newInsert(AnalyticsContract.CONTENT_URI)
                    .withValues(AnalyticsContract.toContentValues(event))
                    .build());
        }
        try {
            mContext.getContentResolver().applyBatch(LimeProvider.AUTHORITY, inserts);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }

        Cursor c = mContext.getContentResolver().query(
                AnalyticsContract.CONTENT_URI,
                new String[]{"COUNT (*)"},
                null, null, null);
        int count = 0;
        if (c != null && c.moveToFirst()) {
            count = c.getInt(0);
        }
        if (c != null) {
            c.close();
        }

        Logger.d(TAG, "count = " + count);
        // Sync starts only when more than 20 rows are stored: 21 rows trigger it, 20 do not.
        if (count > BUFFER_SIZE) {
            LimeAnalyticsSyncService.startSync(mContext);
        }
    }

    public synchronized void reset() {
        mTimer.cancel();
        // Zeroing mLastSaveTime makes the next track save immediately instead of waiting out the
        // delay.
        mLastSaveTime = 0;
        mEvents = new ArrayList<>();
    }
}

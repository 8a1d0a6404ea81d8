/*
 * Handles changes in the set of seen beacons. It asks the server for the rules of found and lost
 * beacons, falling back to the rules stored in the DB on a network error. It fires enter and exit
 * notifications, then rewrites the rules table so it keeps rows of stale beacons and adds the
 * rules of found beacons, while recording analytics. Finally it reads the whole stored rule set
 * and hands it to LimeSDK on the thread where the Handler was created.
 */
package eu.sollatix.sdk.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Handler;
import android.os.RemoteException;

import eu.sollatix.sdk.LimePrefs;
import eu.sollatix.sdk.LimeSDK;
import eu.sollatix.sdk.analytics.LimeAnalyticsEvent;
import eu.sollatix.sdk.api.RuleListRequest;
import eu.sollatix.sdk.api.RuleListResponse;
import eu.sollatix.sdk.api.ServerUtils;
import eu.sollatix.sdk.beacon.IBeacon;
import eu.sollatix.sdk.data.LimeProvider;
import eu.sollatix.sdk.data.LimeRule;
import eu.sollatix.sdk.data.RuleContract;
import eu.sollatix.sdk.tools.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit.RetrofitError;

public class RulesFetchService extends IntentService {

    private static final String TAG = RulesFetchService.class.getSimpleName();

    private static final String FOUND = "found";
    private static final String LOST = "lost";
    private static final String STALE = "stale";

    /**
     * Created in onCreate, which runs on the main thread, so the posted callback runs there rather
     * than on the IntentService worker.
     */
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        this.mHandler = new Handler();
    }

    /**
     * Every collection must be non-null. Each is copied into an ArrayList so it can travel as a
     * parcelable extra.
     */
    public static void handleBeaconsChanged(final Collection<IBeacon> found, final Collection<IBeacon> lost, final Collection<IBeacon> stale, final Context ctx) {
        Intent serviceIntent = new Intent(ctx, RulesFetchService.class);
        serviceIntent.putParcelableArrayListExtra(FOUND, new ArrayList<>(found));
        serviceIntent.putParcelableArrayListExtra(LOST, new ArrayList<>(lost));
        serviceIntent.putParcelableArrayListExtra(STALE, new ArrayList<>(stale));
        ctx.startService(serviceIntent);
    }

    public RulesFetchService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Sets remove duplicates and make the contains checks below hash lookups.
        final Set<IBeacon> foundBeacons = new HashSet<>(intent.<IBeacon>getParcelableArrayListExtra(FOUND));
        final Set<IBeacon> lostBeacons = new HashSet<>(intent.<IBeacon>getParcelableArrayListExtra(LOST));
        final Set<IBeacon> staleBeacons = new HashSet<>(intent.<IBeacon>getParcelableArrayListExtra(STALE));

        // Only found and lost beacons are sent to the server; stale ones are not. A beacon in both
        // sets is sent twice.
        List<IBeacon> ids = new ArrayList<>();
        ids.addAll(foundBeacons);
        ids.addAll(lostBeacons);

        Set<LimeRule> fetchedRules = new HashSet<>();
        try {
            RuleListResponse response = ServerUtils.server().rules(Locale.getDefault().getLanguage(), new RuleListRequest(LimePrefs.with(this).getApiKey(), ids));

            // A null rule list returns early: the DB is left as it is, no notification fires, and
            // onRulesChanged is not called.
            if(response.getRules() == null) {
                return;
            }

            fetchedRules.addAll(response.getRules());
        } catch (RetrofitError e) {
            Logger.w(TAG, "Fetching rules failed, using cache from DB" + e.getMessage());
            // Cached rules then go through the same matching as fresh ones, so they can fire
            // notifications and be deleted and re-inserted.
            fetchedRules = loadFromDb();
        }

        // Save fetched rules
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // Delete Rules except those of stale Beacons
        if(staleBeacons.isEmpty()) {
            // With no stale beacons, every stored rule is deleted.
            ops.add(ContentProviderOperation.newDelete(RuleContract.CONTENT_URI).build());
        } else {
            // Keeps the rows whose beaconId belongs to a stale beacon. For example, two stale
            // beacons give "beaconId NOT IN (?,?)" with their two ids as arguments.
            ops.add(ContentProviderOperation.newDelete(RuleContract.CONTENT_URI)
                    .withSelection("beaconId NOT IN (" + makePlaceholders(staleBeacons.size()) + ")", getIdsToKeep(staleBeacons))
                    .build());
        }

        for(LimeRule rule : fetchedRules) {
            // The rule is matched against the found and lost sets through a beacon rebuilt from
            // its uuid, major and minor.
            IBeacon iBeacon = new IBeacon(rule.getBeaconInfo().getUuid(), rule.getBeaconInfo().getMajor(), rule.getBeaconInfo().getMinor());

            // Event type 1 fires on enter, 2 on exit
            if(rule.getNotification().getEventType() == 1 && foundBeacons.contains(iBeacon)) {
                fireNotification(rule);
            }
            if(rule.getNotification().getEventType() == 2 && lostBeacons.contains(iBeacon)) {
                fireNotification(rule);
            }

            // Only rules of found beacons are written back. Rules of lost beacons are tracked as
            // dropped and stay deleted. A rule of a beacon that is neither found nor lost is
            // neither inserted nor tracked.
            if(foundBeacons.contains(iBeacon)) {
                ops.add(ContentProviderOperation.newInsert(RuleContract.CONTENT_URI)
                        .withValues(RuleContract.toContentValues(rule))
                        .build());
                LimeSDK.with(this).track(new LimeAnalyticsEvent("content_added")
                        .addParam(new LimeAnalyticsEvent.Param("content_rule", rule.getId()))
                        .addParam(new LimeAnalyticsEvent.Param("beacon", rule.getBeaconInfo().getServerId())));
            } else if(lostBeacons.contains(iBeacon)) {
                LimeSDK.with(this).track(new LimeAnalyticsEvent("content_dropped")
                        .addParam(new LimeAnalyticsEvent.Param("content_rule", rule.getId()))
                        .addParam(new LimeAnalyticsEvent.Param("beacon", rule.getBeaconInfo().getServerId())));
            }
        }

        // A failed batch is only printed, and the stored rules are still reloaded and reported
        // below.
        try {
            getContentResolver().applyBatch(LimeProvider.AUTHORITY, ops);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }

        // The rules are read on the worker thread, and only the callback is posted.
        final Set<LimeRule> visibleRules = loadFromDb();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LimeSDK.with(getApplicationContext()).onRulesChanged(visibleRules);
            }
        });
    }

    /**
     * Builds a comma-separated list of len question marks. For example, 3 gives "?,?,?", and the
     * capacity 2*3-1=5 is exactly its length. The method throws when len is below 1, so it is
     * called only with a non-empty stale set.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");

            for (int i = 1; i < len; ++i) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Iterates the same set whose size sized the placeholders, so the arguments match the "?"
     * marks one for one.
     */
    private String[] getIdsToKeep(final Collection<IBeacon> staleBeacons) {
        List<String> stringIds = new ArrayList<>();
        for(IBeacon stale : staleBeacons) {
            stringIds.add(stale.getId());
        }
        return stringIds.toArray(new String[stringIds.size()]);
    }


    private void fireNotification(final LimeRule rule) {
        LimeSDK.with(this).onNotification(rule);
    }

    /**
     * Rebuilds one LimeRule per row with RuleContract.fromCursor. A null cursor yields an empty
     * set.
     */
    private Set<LimeRule> loadFromDb() {
        Set<LimeRule> rules = new HashSet<>();
        Cursor cursor = getContentResolver().query(RuleContract.CONTENT_URI, null, null, null, null);
        for (; cursor != null && cursor.moveToNext(); rules.add(RuleContract.fromCursor(cursor)));
        if (cursor != null) {
            cursor.close();
        }
        return rules;
    }

}

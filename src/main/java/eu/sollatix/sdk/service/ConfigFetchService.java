/*
 * Fetches the beacon UUIDs for the app's API key and replaces the stored regions with them in one
 * batch. It can then start BeaconScanService for those UUIDs. The static fetchCompleted flag
 * limits server calls to one per process until setForceFetch clears it; later intents reuse the
 * stored regions. IntentService handles the intents one at a time on a worker thread.
 */
package eu.sollatix.sdk.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import eu.sollatix.sdk.LimePrefs;
import eu.sollatix.sdk.api.ConfigResponse;
import eu.sollatix.sdk.api.ServerUtils;
import eu.sollatix.sdk.beacon.Region;
import eu.sollatix.sdk.data.LimeProvider;
import eu.sollatix.sdk.data.RegionContract;
import eu.sollatix.sdk.tools.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class ConfigFetchService extends IntentService {

    private static final String TAG = ConfigFetchService.class.getSimpleName();

    /**
     * Static, so it lasts only as long as the process and is shared by every instance.
     */
    private static boolean fetchCompleted = false;

    public ConfigFetchService() {
        super(TAG);
    }

    private static final String BACKGROUND = "background";

    /**
     * This forces a refetch, but its intent has no BACKGROUND extra, so it only refreshes the
     * stored regions and does not start scanning.
     */
    public static void fetchConfig(final Context ctx) {
        setForceFetch();
        Intent serviceIntent = new Intent(ctx, ConfigFetchService.class);
        ctx.startService(serviceIntent);
    }

    /**
     * It does not force a refetch. The presence of the extra, true or false, is what makes
     * onHandleIntent start scanning.
     */
    public static void fetchConfigStartScanning(boolean background, final Context ctx) {
        Intent serviceIntent = new Intent(ctx, ConfigFetchService.class);
        serviceIntent.putExtra(BACKGROUND, background);
        ctx.startService(serviceIntent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        List<String> uuids = null;
        try {
            if(!fetchCompleted) {
                // The delete-all comes first in the batch, so the inserts that follow make up the
                // whole new table.
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();

                // Delete old regions from DB
                ops.add(ContentProviderOperation.newDelete(RegionContract.CONTENT_URI).build());

                ConfigResponse response = ServerUtils.server().config(LimePrefs.with(this).getApiKey());

                // If the server returns no UUIDs, the batch holds only the delete. The table is
                // cleared, the fallback below reads it back empty, and scanning is not started.
                uuids = response.getUuids();

                // Save regions to DB
                if(response.getUuids() != null) {
                    for (final String uuid : response.getUuids()) {
                        ContentValues values = new ContentValues();
                        values.put("uuid", uuid);

                        ops.add(ContentProviderOperation.newInsert(RegionContract.CONTENT_URI)
                                .withValues(values)
                                .build());
                    }
                }

                // Apply operations on DB
                getContentResolver().applyBatch(LimeProvider.AUTHORITY, ops);
                // Set only after both the fetch and the batch succeed. After a network or DB
                // failure it stays false, so the next intent tries again.
                fetchCompleted = true;
            }
        } catch (RetrofitError e) {
            Logger.w(TAG, "Fetching configuration failed " + e.getMessage());
        } catch (RemoteException | OperationApplicationException e) {
            Logger.w(TAG, "Saving regions to DB failed " + e.getMessage());
        }

        if(intent.hasExtra(BACKGROUND)) {
            // A failed fetch leaves uuids null, so the previously stored regions are used. If the
            // fetch worked but saving failed, the fresh list is used even though the DB still
            // holds the old one.
            List<String> uuidList =  uuids == null ? loadUuids() : uuids;
            List<Region> regions = new ArrayList<>();
            for(String uuid : uuidList) {
                regions.add(new Region(uuid));
            }
            // An empty list neither starts nor stops scanning, so any scan already running keeps
            // its old regions.
            if(!regions.isEmpty()) {
                BeaconScanService.startScanning(regions, intent.getBooleanExtra(BACKGROUND, false), this);
            }
        }
    }


    /**
     * Reads the "uuid" column of every row. A null cursor yields an empty list.
     */
    private List<String> loadUuids() {
        List<String> uuids = new ArrayList<>();
        Cursor cursor = getContentResolver().query(RegionContract.CONTENT_URI, null, null, null, null);
        for (; cursor != null && cursor.moveToNext(); uuids.add(cursor.getString(cursor.getColumnIndex("uuid"))));
        if (cursor != null) {
            cursor.close();
        }
        return uuids;
    }

    public static void setForceFetch() {
        fetchCompleted = false;
    }
}

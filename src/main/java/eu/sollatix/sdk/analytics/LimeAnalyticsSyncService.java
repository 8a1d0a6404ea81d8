/*
 * Uploads every stored analytics row in one request and removes those rows once the server accepts
 * it. Each run of onHandleIntent reads all rows, remembers the largest _id, posts the events with
 * the device language, API key and device id, and on success deletes rows up to that id.
 */
package eu.sollatix.sdk.analytics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import eu.sollatix.sdk.LimePrefs;
import eu.sollatix.sdk.api.AnalyticsRequest;
import eu.sollatix.sdk.api.ServerUtils;
import eu.sollatix.sdk.data.AnalyticsContract;
import eu.sollatix.sdk.tools.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

public class LimeAnalyticsSyncService extends IntentService {

    private static final String TAG = LimeAnalyticsSyncService.class.getSimpleName();

    public LimeAnalyticsSyncService() {
        super(TAG);
    }

    public static void startSync(Context context) {
        context.startService(new Intent(context, LimeAnalyticsSyncService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        List<LimeAnalyticsEvent> events = new ArrayList<>();
        Cursor c = getContentResolver().query(AnalyticsContract.CONTENT_URI, null, null, null, null);
        long maxId = Long.MIN_VALUE;
        // maxId starts at Long.MIN_VALUE but is never used at that value, because an empty table
        // returns before the upload.
        while (c != null && c.moveToNext()) {
            events.add(AnalyticsContract.fromCursor(c));
            long id = c.getLong(c.getColumnIndex("_id"));
            if (id > maxId) {
                maxId = id;
            }
        }
        if (c != null) {
            c.close();
        }
        if (events.isEmpty()) {
            return;
        }
        Logger.d(TAG, "starting analytics sync (" + events.size() + ") events");
        try {
            if (ServerUtils.server().postAnalytics(
                    Locale.getDefault().getLanguage(),
                    new AnalyticsRequest(LimePrefs.with(this).getApiKey(), LimePrefs.with(this).getDeviceId(), events))
                    .isOk()) {
                // only rows that were part of this upload are removed
                getContentResolver().delete(AnalyticsContract.CONTENT_URI,
                        "_id <= ?",
                        new String[]{"" + maxId});
            }
        } catch (RetrofitError e) {
            // A failed request, like a response that is not OK, leaves the rows in place for the
            // next sync.
            e.printStackTrace();
        }
    }
}

/*
 * Content provider that keeps the SDK's cached data in one SQLite database named limeSdk, with
 * tables described by the four contract classes listed in initProvider. onCreate calls
 * initProvider first, which derives the authority and base URI from the host app's package name
 * and fills the contract list. The contracts' own URIs and the open helper both read these static
 * values. The helper is created lazily once per instance, and applyBatch wraps the inherited batch
 * handling in a single transaction on that helper's database.
 */
package eu.sollatix.sdk.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.tjeannin.provigen.ProviGenOpenHelper;
import com.tjeannin.provigen.ProviGenProvider;

import eu.sollatix.sdk.tools.Logger;

import java.util.ArrayList;

/**
 * Provides cache for beacons and rules.
 *
 * @hide
 */
public class LimeProvider extends ProviGenProvider {

    /**
     * The package name plus .limeprovider, so each host app gets its own authority; it is assigned
     * only in initProvider.
     */
    public static String AUTHORITY;
    static Uri CONTENT_URI;     // Defined in initProvider()
    private static Class[] contracts;     // Defined in initProvider()

    private static final String TAG = "LimeProvider";
    /**
     * Passed to the open helper; raising it makes the helper see existing databases as older and
     * run its upgrade path.
     */
    public static final int DB_VERSION = 2;
    private static final String DATABASE_NAME = "limeSdk";

    private SQLiteOpenHelper mSQLiteOpenHelper;

    /**
     * Sets up the authority, content uri and contract classes from the package name
     */
    private static void initProvider(Context context) {
        AUTHORITY = context.getApplicationContext().getPackageName() + ".limeprovider";
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        contracts = new Class[]{
                RegionContract.class,
                RuleContract.class,
                BeaconContract.class,
                AnalyticsContract.class
        };
    }


    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Runs the whole batch in a single transaction
        SQLiteDatabase sqLiteDatabase = openHelper(getContext()).getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        // If super.applyBatch throws, setTransactionSuccessful is skipped and endTransaction in
        // finally rolls back every operation; on success they all commit together.
        try {
            ContentProviderResult[] result = super.applyBatch(operations);
            sqLiteDatabase.setTransactionSuccessful();
            return result;
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public boolean onCreate() {
        // Runs before super.onCreate so that AUTHORITY, CONTENT_URI and the contracts array are
        // set before the base provider or openHelper can use them.
        initProvider(getContext());
        Logger.i(TAG, "onCreate instance:" + toString() + "; Application instance:" +
                getContext().getApplicationContext().toString());
        return super.onCreate();
    }

    @Override
    public SQLiteOpenHelper openHelper(Context context) {
        // Created once and then reused; it receives the static contracts array, so initProvider
        // must already have filled it.
        if (mSQLiteOpenHelper == null) {
            mSQLiteOpenHelper = new ProviGenOpenHelper(getContext(), DATABASE_NAME, null, DB_VERSION,
                    contracts);
        }
        return mSQLiteOpenHelper;
    }

    @Override
    public Class[] contractClasses() {
        return contracts;
    }
}

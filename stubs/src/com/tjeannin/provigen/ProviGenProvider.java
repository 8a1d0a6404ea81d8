/*
 * Small replacement for ProviGen's provider: query, insert, update and delete over the tables of
 * its open helper, for content://authority/table uris.
 */
package com.tjeannin.provigen;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public abstract class ProviGenProvider extends ContentProvider {

    public abstract SQLiteOpenHelper openHelper(Context context);

    public abstract Class[] contractClasses();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return database().query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database().insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database().delete(table(uri), selection, selectionArgs);
    }

    /**
     * Always null; ProviGen returns a MIME type for the uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    private SQLiteDatabase database() {
        return openHelper(getContext()).getWritableDatabase();
    }

    /**
     * A trailing row id is ignored here; ProviGen limits item uris to that row.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }
}

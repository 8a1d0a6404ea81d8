/*
 * Small replacement for ProviGen's open helper: one table per contract class, named by the last
 * path segment of its @ContentUri, with _id INTEGER PRIMARY KEY AUTOINCREMENT and a column per
 * @Column field. Creating and upgrading both add what is missing.
 */
package com.tjeannin.provigen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProviGenOpenHelper extends SQLiteOpenHelper {
    private final Class[] contracts;

    public ProviGenOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                              Class[] contracts) {
        super(context, name, factory, version);
        this.contracts = contracts;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, 0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> contract : contracts) {
            String table = null;
            Map<String, String> columns = new LinkedHashMap<>();
            try {
                for (Field field : contract.getFields()) {
                    if (field.isAnnotationPresent(ContentUri.class)) {
                        table = ((Uri) field.get(null)).getLastPathSegment();
                    }
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        columns.put((String) field.get(null), column.value().name());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + ProviGenBaseContract._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT)");
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                columns.remove(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
            for (Map.Entry<String, String> column : columns.entrySet()) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.getKey() + " "
                        + column.getValue());
            }
        }
    }
}

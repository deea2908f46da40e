/*
 * Stores click records as (store_id, click_id) rows in one SQLite table and exposes them through
 * the Android ContentProvider interface. The database helper is built in onCreate, and each call
 * opens the database through it again. Query, delete and update all pick rows by the URI's last
 * path segment, and they replace any selection a caller passes, so only a store_id match can be
 * asked for. Insert writes the given values as they are.
 */
package io.norvador.ads.inhouse.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Provider extends ContentProvider {

    private static final String DB_NAME = "inhouse";
    private static final int DB_VERSION = 1;
    private static final String INHOUSE_TABLE = "apps";
    /**
     * Both columns are plain text with no key or uniqueness rule, so inserting the same store_id
     * twice leaves two rows.
     */
    private static final String DB_CREATE = "create table " + INHOUSE_TABLE + "(store_id text, click_id text);";
    private static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.io.norvador.inhouse.tracking.apps";

    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // A URI ending in /abc selects the rows whose store_id is "abc"; the projection and sort
        // order a caller passes are still used.
        String storeId = uri.getLastPathSegment();
        selectionArgs = new String[]{storeId};
        db = dbHelper.getWritableDatabase();
        return db.query(INHOUSE_TABLE, projection, "store_id=?", selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        db = dbHelper.getWritableDatabase();
        long rowID = db.insert(INHOUSE_TABLE, null, values);
        // rowID is -1 when the insert fails, and then no uri is returned.
        return rowID == -1 ? null : ContentUris.withAppendedId(uri, rowID);
    }

    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        String storeId = uri.getLastPathSegment();
        selectionArgs = new String[]{storeId};
        db = dbHelper.getWritableDatabase();
        return db.delete(INHOUSE_TABLE, "store_id=?", selectionArgs);
    }

    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String storeId = uri.getLastPathSegment();
        selectionArgs = new String[]{storeId};
        db = dbHelper.getWritableDatabase();
        return db.update(INHOUSE_TABLE, values, "store_id=?", selectionArgs);
    }

    /**
     * Creates the apps table the first time the database file is opened.
     */
    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DB_CREATE);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

        }
    }
}

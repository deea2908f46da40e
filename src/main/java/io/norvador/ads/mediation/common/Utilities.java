/*
 * Static helpers in four groups. Network state is read from ConnectivityManager, and string values
 * are kept in a private SharedPreferences file. A first-open date is kept in that same file. Click
 * ids are stored per store id through the in-house tracking ContentProvider.
 */
package io.norvador.ads.mediation.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Date;

public class Utilities {

    /**
     * The in-house click tracking Provider's rows, one path segment per store id.
     */
    private static final Uri INHOUSE_APPS_URI = Uri.parse("content://io.norvador.inhouse.tracking/apps");
    private static final String PREFERENCES = "io.norvador.ads";
    private static final String KEY_OPEN_DATE = "open_date";

    @Nullable
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which both checks below treat as not
        // connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network counts, so a connected mobile network reports false even if wifi
        // is on but not active.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static SharedPreferences getPreferences(Context context) {
        // Every helper here shares this one file, so keys passed to saveStringLocalData must not
        // collide with open_date.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveStringLocalData(Context context, String key, String value) {
        // apply writes to disk in the background, but the in-memory value is readable right away.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * "" when nothing is stored under the key.
     */
    public static String readStringLocalData(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * The date of the first call, stored then and returned unchanged afterwards.
     */
    public static Date getOpenDate(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // The first call stores the current time, and later calls find the key and return that
        // same value.
        if (!preferences.contains(KEY_OPEN_DATE)) {
            preferences.edit().putLong(KEY_OPEN_DATE, System.currentTimeMillis()).apply();
        }
        // The default 0 is not reached after the write above, since apply updates the in-memory
        // copy at once.
        return new Date(preferences.getLong(KEY_OPEN_DATE, 0));
    }

    /**
     * Updates that store id's rows, and inserts one when there is none.
     */
    public static void saveInHouseClickId(Context context, String storeId, String clickId) {
        Uri uri = Uri.withAppendedPath(INHOUSE_APPS_URI, storeId);
        ContentValues values = new ContentValues();
        values.put("store_id", storeId);
        values.put("click_id", clickId);
        // update returns the number of rows changed; 0 means the store id has no row yet, so one
        // is inserted instead.
        if (context.getContentResolver().update(uri, values, null, null) == 0) {
            context.getContentResolver().insert(uri, values);
        }
    }

    /**
     * The click id saved for this app's own package name, or null.
     */
    @Nullable
    public static String getInHouseClickId(Context context) {
        Uri uri = Uri.withAppendedPath(INHOUSE_APPS_URI, context.getPackageName());
        // try-with-resources closes the cursor and tolerates a null one, and only the first row's
        // click_id is read.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"click_id"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}

/*
 * Exercises the tracking content provider through a ContentResolver. Rows are keyed by the store
 * id at the end of the apps/ URI. Utilities.saveInHouseClickId and getInHouseClickId write and
 * read the row for the app's own package.
 */
package io.norvador.ads.inhouse.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import io.norvador.ads.mediation.common.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final Uri game = Uri.parse("content://io.norvador.inhouse.tracking/apps/com.example.game");

    private String clickId(Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{"click_id"}, null, null, null)) {
            // Returns null when no row matches the URI.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void rowsAreKeptByTheStoreIdInTheUri() {
        ContentValues values = new ContentValues();
        values.put("store_id", "com.example.game");
        values.put("click_id", "c1");
        resolver.insert(game, values);
        assertEquals("c1", clickId(game));
        // A different store id finds no row.
        assertNull(clickId(Uri.parse("content://io.norvador.inhouse.tracking/apps/com.example.other")));

        values.put("click_id", "c2");
        // Update and delete each report exactly one changed row.
        assertEquals(1, resolver.update(game, values, null, null));
        assertEquals("c2", clickId(game));

        assertEquals(1, resolver.delete(game, null, null));
        assertNull(clickId(game));
    }

    @Test
    public void savedClickIdIsReadBackForTheOwnPackage() {
        // Before anything is saved, no click id is found.
        assertNull(Utilities.getInHouseClickId(app));

        Utilities.saveInHouseClickId(app, app.getPackageName(), "c1");
        // Saving twice for the same package replaces the click id and leaves a single row.
        Utilities.saveInHouseClickId(app, app.getPackageName(), "c2");

        assertEquals("c2", Utilities.getInHouseClickId(app));
        try (Cursor cursor = resolver.query(Uri.parse("content://io.norvador.inhouse.tracking/apps/" + app.getPackageName()), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }
}

/*
 * Checks InHouse.initializeSDK. The tests cover the settings request it sends to /inhouse, how it
 * stores each ad type's list under providerInHouseParams_ keys when the status is ok, that another
 * status stores nothing, and that it waits for the network and retries when offline.
 * refreshSettings called before initializeSDK throws IllegalArgumentException.
 */
package io.norvador.ads.inhouse;

import static io.norvador.ads.testsupport.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import io.norvador.ads.mediation.common.Utilities;
import io.norvador.ads.testsupport.Harness;
import io.norvador.ads.testsupport.AppWithServer;

import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InHouseTest extends AppWithServer {


    /**
     * Reads what the SDK saved for a type. A type with nothing saved reads as an empty string, as
     * anotherStatusStoresNothing shows.
     */
    private String stored(String type) {
        return Utilities.readStringLocalData(activity, "providerInHouseParams_" + type);
    }

    @Test
    public void fetchesSettingsAndStoresEachType() throws Exception {
        String settings = Harness.settings(server);
        server.answer("/inhouse", settings);

        // The flags 1 | 2 are sent as types image,video, and true is sent as gdpr_consent 1.
        InHouse.initializeSDK(activity, "key-1", 1 | 2, true);
        // A non-empty stored video list is the sign that the answer has been handled.
        waitFor(() -> !stored("video").isEmpty());

        Uri uri = Uri.parse(server.to("/inhouse").get(0).uri.toString());
        assertEquals("key-1", uri.getQueryParameter("key"));
        assertEquals("image,video", uri.getQueryParameter("types"));
        // date is the app's open date in whole seconds.
        assertEquals(String.valueOf(Utilities.getOpenDate(activity).getTime() / 1000), uri.getQueryParameter("date"));
        assertNull(uri.getQueryParameter("aid"));
        assertEquals(Build.VERSION.RELEASE, uri.getQueryParameter("device_version"));
        assertEquals("wifi", uri.getQueryParameter("device_network"));
        assertEquals("android", uri.getQueryParameter("device_type"));
        assertEquals("1", uri.getQueryParameter("gdpr_consent"));
        assertEquals("Bearer key-1", server.to("/inhouse").get(0).headers.getFirst("Authorization"));
        // Every type in the answer is stored, reward included, even though only image and video
        // were asked for.
        JSONObject ads = new JSONObject(settings).getJSONObject("ads");
        for (String type : new String[]{"image", "video", "reward"}) {
            assertEquals(ads.getJSONArray(type).toString(), stored(type));
        }
    }

    @Test
    public void anotherStatusStoresNothing() throws Exception {
        server.answer("/inhouse", Harness.settings(server).replace("\"ok\"", "\"moderation\""));

        InHouse.initializeSDK(activity, "key-1", 1, false);
        // The warning log is the only sign that the moderation status was handled, so the test
        // waits for it.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("WARNING: Inhouse - moderation")));

        assertEquals("", stored("image"));
    }

    @Test
    public void offlineSendsNothingAndRetries() throws Exception {
        server.answer("/inhouse", Harness.settings(server));
        Harness.setOnline(false);
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        InHouse.initializeSDK(activity, "key-1", 1, false);
        // Half a second must pass offline with nothing sent to the server.
        Thread.sleep(500);
        assertTrue(server.received.isEmpty());

        Harness.setOnline(true);
        // The longer wait leaves time for the scheduled retry to run once the network is back.
        waitFor(15, () -> !stored("image").isEmpty());
        // The retry's thread ends once the retry has run.
        waitFor(() -> Harness.threadsIn(before, "java.util.concurrent.ScheduledThreadPoolExecutor$DelayedWorkQueue") == 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refreshSettingsNeedsInitializeFirst() {
        InHouse.refreshSettings(activity, 1, false);
    }
}

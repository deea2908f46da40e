/*
 * Tests how InterstitialAd loads one stored ad. It downloads the ad's files into the cache
 * directory and reports onAdLoadSuccess once for each file. It fails through the Events callback
 * when nothing is stored, when a download gets a 404, or when the stored list is empty; in that
 * last case it also asks /inhouse again for just that type.
 */
package io.norvador.ads.inhouse;

import static io.norvador.ads.testsupport.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import io.norvador.ads.mediation.common.Utilities;
import io.norvador.ads.testsupport.Events;
import io.norvador.ads.testsupport.Harness;
import io.norvador.ads.testsupport.AppWithServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AppWithServer {


    @Test
    public void downloadsTheAdsFilesThenReportsLoaded() throws Exception {
        Utilities.saveStringLocalData(activity, "providerInHouseParams_video", "[" + Harness.ad(server) + "]");
        List<Boolean> readyWhenLoaded = new ArrayList<>();
        // A one-element array lets the listener, created before the constructor returns, reach the
        // ad.
        InterstitialAd[] ad = new InterstitialAd[1];

        ad[0] = new InterstitialAd(activity, "video", new Events() {
            @Override
            public void onAdLoadSuccess(int format) {
                // Records readiness at each loaded event, so the assertion below requires
                // isReadyToShow to be true at every one of them.
                readyWhenLoaded.add(ad[0].isReadyToShow());
            }
        });
        waitFor(() -> readyWhenLoaded.size() == 3);

        assertEquals(Arrays.asList(true, true, true), readyWhenLoaded);
        for (String name : new String[]{"ad_l.png", "ad_p.png", "ad.mp4"}) {
            // Each file is saved in the cache directory under the name from its URL.
            assertTrue(name, new File(activity.getCacheDir(), name).exists());
        }
    }

    @Test
    public void imageAdsDownloadNoVideo() throws Exception {
        Utilities.saveStringLocalData(activity, "providerInHouseParams_image", "[" + Harness.ad(server) + "]");

        new InterstitialAd(activity, "image", events);
        waitFor(() -> events.count("loaded") == 2);
        // Waits past the two loaded events, so a late video download would have time to show up
        // before the counts are checked.
        Thread.sleep(300);
        Harness.waitFor(() -> true);

        assertEquals(2, events.count("loaded"));
        assertFalse(new File(activity.getCacheDir(), "ad.mp4").exists());
    }

    @Test
    public void nothingStoredFails() {
        InterstitialAd ad = new InterstitialAd(activity, "image", events);

        // The failure is already recorded when the constructor returns, with no wait in between.
        assertEquals("failed: Inhouse error init for image ads type", events.list.get(0));
        assertFalse(ad.isReadyToShow());
    }

    @Test
    public void aFailedDownloadFails() throws Exception {
        Utilities.saveStringLocalData(activity, "providerInHouseParams_image",
                "[" + Harness.ad(server).replace("ad_l.png", "missing.png").replace("ad_p.png", "missing.png") + "]");

        InterstitialAd ad = new InterstitialAd(activity, "image", events);
        // Both images point at the missing file, so the 404 failure is reported twice.
        waitFor(() -> events.count("failed: Download failed with HTTP status 404: " + server.url("/files/missing.png")) == 2);
        assertFalse(ad.isReadyToShow());
    }

    @Test
    public void anEmptyListFailsAndAsksForTheSettingsAgain() throws Exception {
        server.answer("/inhouse", "{\"status\":\"ok\",\"ads\":{}}");
        // Initializing first lets the empty list trigger a second /inhouse request.
        InHouse.initializeSDK(activity, "key-3", 2, false);
        // Waits for the first request, so that the count below adds only the request the ad
        // triggers.
        waitFor(() -> server.to("/inhouse").size() == 1);
        // An empty stored list, unlike a missing value, fails as no fill.
        Utilities.saveStringLocalData(activity, "providerInHouseParams_reward", "[]");

        new InterstitialAd(activity, "reward", events);

        assertEquals("failed: No fill for reward ads type", events.list.get(0));
        waitFor(() -> server.to("/inhouse").size() == 2);
        // The repeat request asks only for the reward type.
        assertEquals("reward", Uri.parse(server.to("/inhouse").get(1).uri.toString()).getQueryParameter("types"));
    }
}

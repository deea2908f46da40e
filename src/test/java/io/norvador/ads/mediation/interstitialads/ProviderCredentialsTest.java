/*
 * Checks that each network's provider fails its load with a "... is null" message when a required
 * credential is absent. The helper clears the recorded events and serves a "/credentials" answer
 * built from single-quoted JSON. It then initializes, waits for exactly the expected number of
 * events and returns them sorted, so the comparison does not depend on the order in which
 * providers report.
 */
package io.norvador.ads.mediation.interstitialads;

import static io.norvador.ads.testsupport.Harness.waitFor;
import static org.junit.Assert.assertEquals;

import io.norvador.ads.mediation.AdMediationSDK;
import io.norvador.ads.testsupport.AppWithServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderCredentialsTest extends AppWithServer {

    /** Initializes the SDK with the networks' configs, and answers the failures that their providers report, sorted. */
    private List<String> failures(String networks, int count) throws Exception {
        // Events left over from an earlier call would otherwise count toward the wait below.
        events.list.clear();
        // Single quotes keep the nested JSON readable in Java source, and each one is swapped for
        // a double quote before serving. As a result, a credential value here cannot contain a
        // quote.
        server.answer("/credentials", ("{'status':'ok','networks':{" + networks + "}}").replace('\'', '"'));
        AdMediationSDK.initializeSDK(activity, "key-4", 2 | 4 | 8, false, events);
        // The wait fails with "timed out" if fewer events than the given count arrive within five
        // seconds.
        waitFor(() -> events.list.size() == count);
        List<String> failures = new ArrayList<>(events.list);
        Collections.sort(failures);
        return failures;
    }

    @Test
    public void aMissingCredentialFailsTheLoadWithTheProvidersMessage() throws Exception {
        // An entry with an empty credentials object, so every required key is missing.
        String none = "{'credentials':{}}";
        String both = "{'interstitial':" + none + ",'reward':" + none + "}";
        // 19 entries give 19 failures. Five networks have both interstitial and reward (10), five
        // have interstitial only (5), two have reward only (2), and Smaato has reward and video
        // (2).
        assertEquals(Arrays.asList(
                        "failed: apiKey or adUnitId is null",
                        "failed: appId is null", "failed: appId is null", "failed: appId is null",
                        "failed: appId or zoneId is null", "failed: appId or zoneId is null",
                        "failed: appKey is null", "failed: appKey is null",
                        "failed: blockId is null",
                        "failed: developerId or appId is null", "failed: developerId or appId is null",
                        "failed: gameId is null",
                        "failed: key is null",
                        "failed: placementId is null", "failed: placementId is null", "failed: placementId is null",
                        "failed: publisherId is null", "failed: publisherId is null",
                        "failed: sdkKey is null"),
                failures("'AdColony':" + both + ",'AdMob':" + both + ",'StartApp':" + both + ",'Supersonic':" + both
                        + ",'Tiktok':" + both + ",'Amazon':{'interstitial':" + none + "},'Tapjoy':{'interstitial':" + none
                        + "},'UnityAds':{'interstitial':" + none + "},'Vungle':{'interstitial':" + none
                        + "},'Yandex':{'interstitial':" + none + "},'Facebook':{'reward':" + none + "},'Ogury':{'reward':" + none
                        + "},'Smaato':{'reward':" + none + ",'video':" + none + "}", 19));

        // The second round gives each provider its first credential, so the message moves on to
        // the next missing one. For example, Smaato with only publisherId fails with "spaceId is
        // null" for both reward and video, and Tiktok with only "App ID" gives "slotId is null"
        // twice.
        String publisher = "{'credentials':{'publisherId':'1'}}";
        assertEquals(Arrays.asList("failed: placementId is null", "failed: placementName is null", "failed: slotId is null", "failed: slotId is null",
                        "failed: spaceId is null", "failed: spaceId is null"),
                failures("'Tapjoy':{'interstitial':{'credentials':{'SDKKey':'k'}}},'Vungle':{'interstitial':{'credentials':{'appId':'a'}}},"
                        + "'Tiktok':{'interstitial':{'credentials':{'App ID':'1'}},'reward':{'credentials':{'App ID':'1'}}},"
                        + "'Smaato':{'reward':" + publisher + ",'video':" + publisher + "}", 6));
    }
}

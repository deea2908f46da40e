/*
 * Tests AdMediationSDK end to end against a local HTTP server. Initialization requests
 * "/credentials" with the SDK key as a bearer token and the requested ad types in the query. The
 * answer's status decides whether the SDK counts as initialized, and the answer fills the
 * MediationContext with network configs. The first test brings up the in-house SDK before
 * mediation, then loads an in-house ad, shows it and opens it through InHouseActivity. The other
 * tests check that a status other than "ok" leaves the SDK off, and which query parameters the
 * request carries.
 */
package io.norvador.ads.mediation;

import static io.norvador.ads.testsupport.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.norvador.ads.inhouse.InHouse;
import io.norvador.ads.inhouse.InHouseActivity;
import io.norvador.ads.mediation.common.GDPRUserConsent;
import io.norvador.ads.mediation.common.Utilities;
import io.norvador.ads.testsupport.Harness;
import io.norvador.ads.testsupport.AppWithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMediationSDKTest extends AppWithServer {


    @Test
    public void initializeCreatesTheInHouseProviderWhichLoadsAndShows() throws Exception {
        server.answer("/inhouse", Harness.settings(server));
        InHouse.initializeSDK(activity, "key-7", 1, true);
        waitFor(() -> !Utilities.readStringLocalData(activity, "providerInHouseParams_image").isEmpty());
        server.answer("/credentials", "{\"status\":\"ok\",\"gdpr_applicable\":true,\"networks\":{"
                + "\"InHouse\":{\"image\":{\"credentials\":{}}},"
                + "\"Instreamatic\":{\"audio\":{\"credentials\":{\"key\":\"k\"},\"zones\":{\"menu\":\"z1\"}}}}}");

        AdMediationSDK.initializeSDK(activity, "key-7", 1, true, events);
        // The test waits for exactly two "loaded" entries before checking. Events are then read by
        // position, so the show that follows lands at index 2.
        waitFor(() -> events.count("loaded") == 2);

        // The query holds the types named by the mask; mask 1 gives just "image".
        Uri uri = Uri.parse(server.to("/credentials").get(0).uri.toString());
        assertEquals("image", uri.getQueryParameter("types"));
        assertEquals("Bearer key-7", server.to("/credentials").get(0).headers.getFirst("Authorization"));
        assertTrue(AdMediationSDK.isSDKInitialized());
        MediationContext context = AdMediationSDK.getMediationContext();
        assertEquals("key-7", context.getSdkKey());
        // Both the gdpr_applicable flag from the answer and the consent state reach the context.
        assertTrue(context.isGDPRApplicable());
        assertEquals(GDPRUserConsent.CONSENT, context.getGdprUserConsent());
        // Credentials and zones come from the "Instreamatic" "audio" entry of the answer, even
        // though only "image" was requested.
        assertEquals("k", context.getAdNetworkConfig("Instreamatic", "audio").getCredentials().get("key"));
        assertEquals("z1", context.getAdNetworkConfig("Instreamatic", "audio").getZone("menu"));

        assertTrue(AdMediationSDK.isInterstitialAvailable("image", null));
        // "reward" was neither requested nor configured, so it reports false instead of failing.
        assertFalse(AdMediationSDK.isInterstitialAvailable("reward", null));
        assertTrue(AdMediationSDK.showInterstitial("image", null));
        // Robolectric records the intent of the started activity but does not launch it. The test
        // therefore builds InHouseActivity from that intent by hand, and that setup produces the
        // show event.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(InHouseActivity.class, intent).setup();
        assertEquals("show", events.list.get(2));
    }

    @Test
    public void anotherStatusLeavesTheSdkUninitialized() throws Exception {
        // A status other than "ok" is logged as "ERROR: Mediation - " followed by the status text.
        server.answer("/credentials", "{\"status\":\"invalid key\"}");

        AdMediationSDK.initializeSDK(activity, "key-7", 1, false, events);
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("ERROR: Mediation - invalid key")));

        assertFalse(AdMediationSDK.isSDKInitialized());
        // With the SDK uninitialized, showInterstitial returns false rather than throwing.
        assertFalse(AdMediationSDK.showInterstitial("image", null));
    }

    @Test
    public void sendsTheClickIdAndThePluginWhenThereAreSome() throws Exception {
        server.answer("/credentials", "{\"status\":\"ok\",\"networks\":{}}");
        // The click id saved under the app's own package name is sent as "aid".
        Utilities.saveInHouseClickId(activity, activity.getPackageName(), "click-9");
        AdMediationSDK.setPluginName("unity");
        // The plugin name is static SDK state, so the finally block resets it to keep it out of
        // later tests.
        try {
            // Mask 8 | 32 is sent as types "reward,banner", in that order.
            AdMediationSDK.initializeSDK(activity, "key-7", 8 | 32, false, events);
            waitFor(AdMediationSDK::isSDKInitialized);
        } finally {
            AdMediationSDK.setPluginName(null);
        }

        Uri uri = Uri.parse(server.to("/credentials").get(0).uri.toString());
        assertEquals("reward,banner", uri.getQueryParameter("types"));
        assertEquals("click-9", uri.getQueryParameter("aid"));
        assertEquals("unity", uri.getQueryParameter("plugin"));
        assertEquals("android", uri.getQueryParameter("platform"));
    }
}

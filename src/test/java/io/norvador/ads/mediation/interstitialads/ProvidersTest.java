/*
 * Runs one test per provider class. Each row gives a class name relative to this package, its
 * credentials as single-quoted JSON, and the events expected from showing. The test derives the ad
 * type and network from the class name, serves a "/credentials" answer with just that entry,
 * initializes, and waits for a load. It then checks which provider class reported the load, shows
 * the ad, compares the recorded events and finally passes every ProviderUpdateAction to the SDK.
 */
package io.norvador.ads.mediation.interstitialads;

import static io.norvador.ads.testsupport.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.norvador.ads.mediation.AdMediationSDK;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.testsupport.AppWithServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Each network's provider, created, loaded and shown through AdMediationSDK over its stand-in SDK. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ProvidersTest extends AppWithServer {

    /**
     * name = "{0}" labels each run with its provider class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> providers() {
        // Show sequences differ by provider. Each rewarded provider adds "reward" before "close",
        // as do UnityAds and Vungle. Some reload right after closing and end with "loaded", and
        // Amazon reports "click" instead of "show".
        return Arrays.asList(new Object[][]{
                // provider class, credentials, the events of the show
                {"ProviderAdColony", "{'appId':'app1','zoneId':'z1'}", "show, close"},
                {"rewarded.ProviderAdColony", "{'appId':'app1','zoneId':'z1'}", "show, reward, close"},
                {"ProviderAdMob", "{'placementId':'ca-app-1'}", "show, close, loaded"},
                {"rewarded.ProviderAdMob", "{'placementId':'ca-app-1'}", "show, reward, close, loaded"},
                {"ProviderAmazon", "{'key':'k1'}", "click, close"},
                {"ProviderAppLovin", "{'SDKKey':'k1'}", "show, close"},
                {"rewarded.ProviderAppLovin", "{'SDKKey':'k1'}", "show, reward, close"},
                {"ProviderStartApp", "{'developerId':'1','appId':'2'}", "show, close, loaded"},
                {"rewarded.ProviderStartApp", "{'developerId':'1','appId':'2'}", "show, reward, close, loaded"},
                {"ProviderSupersonic", "{'appKey':'k1'}", "show, close, loaded"},
                {"rewarded.ProviderSupersonic", "{'appKey':'k1'}", "show, reward, close"},
                {"ProviderTapjoy", "{'SDKKey':'k','PlacementName':'p'}", "show, close, loaded"},
                {"ProviderTiktok", "{'App ID':'1','Slot ID':'2'}", "show, close, loaded"},
                {"rewarded.ProviderTiktok", "{'App ID':'1','Slot ID':'2'}", "show, reward, close, loaded"},
                {"ProviderUnityAds", "{'GAME_ID':'1','zone_id':'z'}", "show, reward, close"},
                {"ProviderVungle", "{'appId':'a','placementId':'p'}", "show, reward, close"},
                {"ProviderYandex", "{'BLOCK_ID':'b'}", "show, close"},
                {"rewarded.ProviderFacebook", "{'placementId':'P1'}", "show, reward, close"},
                {"rewarded.ProviderOgury", "{'ApiKey':'K1','AdUnitID':'U1'}", "show, reward, close"},
                {"rewarded.ProviderSmaato", "{'publisherId':'1001','spaceId':'2002'}", "show, reward, close, loaded"},
                {"video.ProviderSmaato", "{'publisherId':'1001','spaceId':'2002'}", "show, close, loaded"},
        });
    }

    private final String providerClass;
    private final String credentials;
    private final String shown;

    public ProvidersTest(String providerClass, String credentials, String shown) {
        this.providerClass = providerClass;
        this.credentials = credentials;
        this.shown = shown;
    }

    @Test
    public void loadsShowsAndFollowsTheActivity() throws Exception {
        // The prefix picks the type: "rewarded.ProviderAdMob" gives "reward",
        // "video.ProviderSmaato" gives "video", and a bare name such as "ProviderYandex" gives
        // "interstitial".
        String type = providerClass.startsWith("rewarded.") ? "reward" : providerClass.startsWith("video.") ? "video" : "interstitial";
        // The network is the text after "Provider", so "rewarded.ProviderAdMob" gives "AdMob" and
        // "video.ProviderSmaato" gives "Smaato".
        String network = providerClass.substring(providerClass.indexOf("Provider") + "Provider".length());
        server.answer("/credentials", ("{'status':'ok','networks':{'" + network + "':{'" + type + "':{'credentials':" + credentials + "}}}}").replace('\'', '"'));

        AdMediationSDK.initializeSDK(activity, "key-3", 2 | 4 | 8, false, events);
        // Waits for the first load only; events.provider then holds the provider that sent it.
        waitFor(() -> events.has("loaded"));

        // For example, the "rewarded.ProviderAdMob" row expects
        // io.norvador.ads.mediation.interstitialads.rewarded.ProviderAdMob.
        assertEquals(getClass().getPackage().getName() + "." + providerClass, events.provider.getClass().getName());
        assertTrue(AdMediationSDK.isInterstitialAvailable(type, null));
        // Clearing the load event leaves only what showing produces, for comparison with the row.
        events.list.clear();
        assertTrue(AdMediationSDK.showInterstitial(type, null));
        assertEquals(shown, String.join(", ", events.list));
        // Every update action is passed once, in enum order, after the show; nothing is asserted
        // afterwards, so the calls only need to return without throwing.
        for (ProviderUpdateAction action : ProviderUpdateAction.values()) {
            AdMediationSDK.updateProviderSDK(action, activity);
        }
    }
}

/*
 * Tests provider behavior beyond a plain load and show. It covers targeting values that do not
 * parse, Amazon's GDPR entry in the default shared preferences, AppLovin's preloaded ads, an AdMob
 * show that fails and an Ogury load error on resume. Each test serves a "/credentials" answer with
 * gdpr_applicable true and initializes with false as the fourth argument. It then waits for an
 * exact event count and compares the joined event list.
 */
package io.norvador.ads.mediation.interstitialads;

import static io.norvador.ads.testsupport.Harness.waitFor;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import io.norvador.ads.mediation.AdMediationSDK;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.testsupport.AppWithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The providers' events past a plain load and show, over their stand-in SDKs. */
@RunWith(RobolectricTestRunner.class)
public class ProviderEventsTest extends AppWithServer {

    /** Initializes the SDK with the networks' configs, GDPR applying and the user refusing, and waits for that many events. */
    private void start(String networks, int count) throws Exception {
        server.answer("/credentials", ("{'status':'ok','gdpr_applicable':true,'networks':{" + networks + "}}").replace('\'', '"'));
        AdMediationSDK.initializeSDK(activity, "key-5", 2 | 4 | 8, false, events);
        waitFor(() -> events.list.size() == count);
    }

    /**
     * Joins the events with ", " so a whole sequence compares as one string.
     */
    private String events() {
        return String.join(", ", events.list);
    }

    @Test
    public void targetingValuesThatAreNoNumbersAreIgnored() throws Exception {
        // Targeting is set on the SDK's context before initializing, so the providers load with it
        // in place.
        MediationContext context = AdMediationSDK.getMediationContext();
        String[] names = {"age", "latitude", "longitude"};
        for (String name : names) {
            // "2.5x" is not a number, so each provider has to skip the value rather than fail; all
            // four loads still succeed.
            context.setTargetingParam(name, "2.5x");
        }
        try {
            String smaato = "{'credentials':{'publisherId':'1','spaceId':'2'}}";
            start("'Supersonic':{'interstitial':{'credentials':{'appKey':'k'}}},'StartApp':{'interstitial':{'credentials':{'developerId':'1','appId':'2'}}},"
                    + "'Smaato':{'reward':" + smaato + ",'video':" + smaato + "}", 4);
            assertEquals("loaded, loaded, loaded, loaded", events());
        } finally {
            // The context is static SDK state reused by later tests, so the values are cleared
            // again in finally.
            for (String name : names) {
                context.setTargetingParam(name, null);
            }
        }
    }

    @Test
    public void amazonMarksTheUserSubjectToGdprWhenConsentIsRefused() throws Exception {
        start("'Amazon':{'interstitial':{'credentials':{'key':'k'}}}", 1);
        // Amazon stores "1" under IABConsent_SubjectToGDPR when GDPR applies and false was passed
        // for consent.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABConsent_SubjectToGDPR", null));
    }

    @Test
    public void eachPreloadedAppLovinAdShowsOnce() throws Exception {
        start("'AppLovin':{'interstitial':{'credentials':{'SDKKey':'k'}}}", 1);
        // Drops the load event so only the show sequence is compared.
        events.list.clear();
        // Two ads loaded: the preloaded "default" one and the dialog's own.
        for (int i = 0; i < 3; i++) {
            // Three show calls yield only two show/close pairs: with two ads loaded, the third
            // call finds none, and no reload event follows.
            AdMediationSDK.showInterstitial("interstitial", null);
        }
        assertEquals("show, close, show, close", events());
    }

    @Test
    public void anAdMobAdThatFailsToShowIsReplaced() throws Exception {
        start("'AdMob':{'interstitial':{'credentials':{'placementId':'ca-app-1'}}}", 1);
        // Finishing the activity makes the show fail. The provider then reports showFailed and
        // loads a replacement, which adds a second "loaded".
        activity.finish();
        AdMediationSDK.showInterstitial("interstitial", null);
        assertEquals("loaded, showFailed, loaded", events());
    }

    @Test
    public void anOguryLoadErrorAfterAResumeIsALoadFailure() throws Exception {
        // An empty AdUnitID fails the load with an empty reason, recorded as "failed: " with
        // nothing after it. The RESUME update then fails the same way a second time.
        start("'Ogury':{'reward':{'credentials':{'ApiKey':'K','AdUnitID':''}}}", 1);
        AdMediationSDK.updateProviderSDK(ProviderUpdateAction.RESUME, activity);
        assertEquals("failed: , failed: ", events());
    }
}

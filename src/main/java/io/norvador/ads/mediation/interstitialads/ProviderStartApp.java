/*
 * Connects the StartApp SDK to this mediation layer as an interstitial provider. init checks the
 * credentials, builds AdPreferences from the mediation context's targeting parameters, mute flag
 * and GDPR consent, then starts the SDK and makes the first load through onAfterInit. The SDK
 * reports back through this object as both AdEventListener (load results) and AdDisplayListener
 * (show, click, hide), and each callback is passed on to the base class reporting methods. Loaded
 * ads whose kind does not match the initialized ad type are rejected and reloaded on a timer, with
 * attemptNum shared across those retries.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.SDKAdPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.GDPRUserConsent;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.logger.AdsATALog;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
* Interstitial provider for StartApp initialization and advertisement request
*/
public class ProviderStartApp extends InterstitialProviderBase implements AdEventListener, AdDisplayListener
{
    /**
     *  Authentication information required by the ad network
     */
    public static final String KEY_DEVELOPER_ID = "developerId";
    public static final String KEY_APP_ID = "appId";

    /**
     * Retry timing for rejected ads in onReceiveAd: up to MAX_ATTEMPT_COUNT retries
     * RETRY_INTERVAL_SEC apart, then one retry after DELAY_INTERVAL_SEC.
     */
    private static final int RETRY_INTERVAL_SEC = 10;
    private static final int MAX_ATTEMPT_COUNT = 10;
    private static final int DELAY_INTERVAL_SEC = 60;

    /**
     * Counts short retries in a row; it is set back to zero only in the long-delay branch of
     * onReceiveAd.
     */
    private int attemptNum = 0;
    /**
     * Null before init finishes and after stop; isAvailable, showAd and the retry task all branch
     * on that.
     */
    protected StartAppAd mInterstitialAd;

    /**
     * Class.forName succeeds only when the StartApp SDK is on the classpath, so this reports
     * whether the provider can be used.
     */
    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.startapp.sdk.adsbase.StartAppSDK");
            return true;
        } catch (ClassNotFoundException e) {

        }
        return false;
    }

    protected ProviderStartApp(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    protected void init(Activity activity, String zone) {
        // Both credentials are required; without either one the load fails before any SDK call.
        String developerId = getAdNetworkConfig().getCredentials().get(KEY_DEVELOPER_ID);
        String appId = getAdNetworkConfig().getCredentials().get(KEY_APP_ID);
        if (developerId == null || appId == null) {
            loadFail("developerId or appId is null");
            return;
        }
        MediationContext mediationContext = getMediationContext();
        final String age = mediationContext.getTargetingParam("age");
        final String kw = mediationContext.getTargetingParam("keywords");
        final String gender = mediationContext.getTargetingParam("gender");
        final String lat = mediationContext.getTargetingParam("latitude");
        final String lon = mediationContext.getTargetingParam("longitude");

        AdPreferences adPreferences = new AdPreferences();
        // Coordinates are parsed as doubles; a non-numeric value is ignored.
        try {
            if (lat != null) {
                adPreferences.setLatitude(Double.parseDouble(lat));
            }
        } catch (NumberFormatException ignored) {
        }
        try {
            if (lon != null) {
                adPreferences.setLongitude(Double.parseDouble(lon));
            }
        } catch (NumberFormatException ignored) {
        }
        if (age != null) {
            adPreferences.setAge(age);
        }
        if (kw != null) {
            adPreferences.setKeywords(kw);
        }
        // Only the exact lowercase values "male" and "female" set a gender; any other value leaves
        // it unset.
        if (gender != null && gender.equals("male")) {
            adPreferences.setGender(SDKAdPreferences.Gender.MALE);
        } else if (gender != null && gender.equals("female")) {
            adPreferences.setGender(SDKAdPreferences.Gender.FEMALE);
        }

        if (mediationContext.isMute()) {
            adPreferences.muteVideo();
        }

        if (mediationContext.isGDPRApplicable()) {
            // One consent flag, stamped with the current time, is given for all four consent
            // types, and only when GDPR applies.
            boolean consent = mediationContext.getGdprUserConsent() == GDPRUserConsent.CONSENT;
            StartAppSDK.setUserConsent(activity,"ACCESS_FINE_LOCATION", System.currentTimeMillis(), consent);
            StartAppSDK.setUserConsent(activity,"ACCESS_COARSE_LOCATION", System.currentTimeMillis(), consent);
            StartAppSDK.setUserConsent(activity,"EULA", System.currentTimeMillis(), consent);
            StartAppSDK.setUserConsent(activity,"pas", System.currentTimeMillis(), consent);
        }

        StartAppSDK.init(activity, developerId, appId, false);

        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        // The ad object is created after SDK init and the splash and auto-interstitial are turned
        // off.
        mInterstitialAd = new StartAppAd(activity);

        onAfterInit(adPreferences);
    }

    /**
     * Starts the first load with the targeting preferences built in init; protected, so the load
     * step can be overridden.
     */
    protected void onAfterInit(AdPreferences adPreferences) {
        mInterstitialAd.loadAd(adPreferences, this);
    }


    @Override
    public boolean isAvailable(String zone) {
        // Needs base availability plus a StartApp ad that reports itself ready.
        return super.isAvailable(zone) && mInterstitialAd != null && mInterstitialAd.isReady();
    }

    @Override
    public void showAd(String zone) {
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }

        String zoneId = null;
        // The zone is mapped to a StartApp zone id; with no zone map or no entry, null is passed
        // and the SDK picks its default.
        Map<String, String> zonesMap = getAdNetworkConfig().getZones();
        if (zonesMap != null) {
            zoneId = zonesMap.get(zone);
        }
        mInterstitialAd.showAd(zoneId, this);
        // Requests the next ad right after the show call; this request carries no AdPreferences.
        mInterstitialAd.loadAd(this);
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (mInterstitialAd == null) return;

        // Only PAUSE and RESUME are forwarded; other actions, and any call before init, do
        // nothing.
        switch(action) {
            case PAUSE:
                mInterstitialAd.onPause();
                break;
            case RESUME:
                mInterstitialAd.onResume();
                break;
        }
    }


    @Override
    public void stop() {
        // Dropping the ad makes isAvailable false, showAd report failure, and a pending retry
        // re-run initialization.
        mInterstitialAd = null;
    }

    @Override
    public void dismiss() {
        if (mInterstitialAd != null) {
            mInterstitialAd.close();
        }
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        loadFail(ad.getErrorMessage());
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Example: a video ad with initialized type "video" or "interstitial" succeeds; an image
        // ad with initialized type "video" fails and schedules a retry.
        mAdType = ad.getType() == Ad.AdType.VIDEO? "video" : "image";
        String iAdType = getInitializedAdType();
        if (iAdType.equals("interstitial") || iAdType.equals(mAdType)) {
            loadSuccess();
        } else {
            loadFail("AD TYPE DOES NOT MATCH");

            // Retry loading after a delay; longer pause once the attempt limit is reached
            Runnable reinit = new Runnable() {
                @Override
                public void run() {
                    // If stop has cleared the ad, the retry starts initialization again from the
                    // current activity; otherwise it just reloads.
                    if (mInterstitialAd == null) {
                        Activity activity = getActivity();
                        if (activity == null) return;

                        initializeProviderSDK(activity, null);
                    } else {
                        mInterstitialAd.loadAd(ProviderStartApp.this);
                    }
                }
            };
            // Example: the first 10 mismatches each retry after 10 s, and the 11th waits 60 s and
            // resets the count. The worker runs that one retry, then its thread ends.
            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
            if (attemptNum < MAX_ATTEMPT_COUNT) {
                attemptNum++;
                worker.schedule(reinit, RETRY_INTERVAL_SEC, TimeUnit.SECONDS);
            } else {
                attemptNum = 0;
                worker.schedule(reinit, DELAY_INTERVAL_SEC, TimeUnit.SECONDS);
            }
            worker.shutdown();
        }
    }

    @Override
    public void adClicked(Ad ad) {
        click();
    }

    @Override
    public void adDisplayed(Ad ad) {
        start();
    }

    @Override
    public void adHidden(Ad ad) {
        close();
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        // The failure is reported before logging; the reason text is read only when the SDK passed
        // an ad.
        showFailed();
        String error = "";
        if (ad != null) {
            error = ad.getNotDisplayedReason().toString();
        }
        AdsATALog.i(String.format("#PROVIDER =STARTAPP=(%s) AD NOT DISPLAYED REASON: %s", mAdType, error));
    }

}

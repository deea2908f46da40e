/*
 * Drives the IronSource interstitial through its static API. init runs again only when it is given
 * an activity other than the last one remembered; it then sets the user segment, the mediation
 * type, log forwarding and GDPR consent, and onAfterInit registers the listener, starts the SDK
 * and requests the first interstitial. Because the SDK is process-wide, readiness and showing are
 * not tied to one ad object. The anonymous listener passes SDK events to the base class reporting
 * methods and asks for a new interstitial after each close.
 */
package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;
import android.os.Build;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import io.norvador.ads.mediation.AdMediationSDK;
import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.GDPRUserConsent;
import io.norvador.ads.mediation.common.ProviderUpdateAction;
import io.norvador.ads.mediation.logger.AdsATALog;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * An {@link InterstitialProvider} implementation for initializing Supersonic SDK and ad requests
 */
public class ProviderSupersonic extends InterstitialProviderBase {

    /**
     * All ad credentials info
     */
    public static final String KEY_APP_KEY = "appKey";

    /**
     * Held weakly so this provider does not keep the activity alive; starts empty, so the first
     * init always passes the activity check.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    protected static boolean isProviderInstalled() {
        try {
            Class.forName("com.ironsource.mediationsdk.IronSource");
            return true;
        } catch (ClassNotFoundException e) {

        }
        return false;
    }

    protected ProviderSupersonic(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    public int getMinAndroidApiVer() {
        // Declares Android 6.0 (API level 23) as the lowest version for this provider.
        return Build.VERSION_CODES.M;
    }

    @Override
    public void showAd(String zone) {
        // A zone with a configured placement shows that placement; any other zone shows the SDK's
        // default interstitial.
        String placement = getAdNetworkConfig().getZone(zone);
        if (placement == null) {
            IronSource.showInterstitial();
        } else {
            IronSource.showInterstitial(placement);
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        // Readiness comes from the SDK as a whole, so every zone gets the same answer once base
        // availability holds.
        return super.isAvailable(zone) && IronSource.isInterstitialReady();
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // A repeat call with the same activity that is still alive does nothing, so it sends no
        // new segment, consent or load request.
        if (cActivity == null || !cActivity.equals(activity)) {
            mActivity = new WeakReference<>(activity);

            MediationContext mediationContext = getMediationContext();
            final String age = mediationContext.getTargetingParam("age");
            final String gender = mediationContext.getTargetingParam("gender");

            IronSourceSegment segment = new IronSourceSegment();
            if (age != null) {
                // An age that is not an integer string is ignored.
                try {
                    segment.setAge(Integer.parseInt(age));
                } catch (NumberFormatException ignored) {
                }
            }
            // Only the exact values "male" and "female" are passed on; anything else leaves the
            // gender unset.
            if (gender != null && gender.equals("male")) {
                segment.setGender("male");
            } else if (gender != null && gender.equals("female")) {
                segment.setGender("female");
            }

            IronSource.setSegment(segment);

            IronSource.setMediationType("AdCel");

            // SDK log messages are copied to this library's log only while logging is enabled; the
            // tag and level are dropped.
            IronSource.setLogListener(new LogListener() {
                @Override
                public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int level) {
                    if (AdMediationSDK.isLoggingEnabled()) {
                        AdsATALog.i(message);
                    }
                }
            });

            if (mediationContext.isGDPRApplicable()) {
                // Consent is sent only where GDPR applies; otherwise the SDK's consent setting is
                // left as it is.
                IronSource.setConsent(mediationContext.getGdprUserConsent() == GDPRUserConsent.CONSENT);
            }

            onAfterInit(activity);
        }
    }

    protected void onAfterInit(Activity activity) {
        String appKey = getAdNetworkConfig().getCredentials().get(KEY_APP_KEY);

        // A missing app key stops here, before the SDK is started or a load is requested.
        if (appKey == null) {
            loadFail("appKey is null");
            return;
        }

        // The listener is set before init and the load request, so the result of that first load
        // reaches this provider.
        IronSource.setInterstitialListener(mInterstitialListener);
        IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.loadInterstitial();
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Lifecycle calls go straight to the SDK whatever the initialization state; other actions
        // are ignored.
        switch (action) {
            case RESUME:
                IronSource.onResume(activity);
                break;
            case PAUSE:
                IronSource.onPause(activity);
                break;
        }
    }

    @Override
    public void stop() {}

    /**
     * Each SDK event is passed to the matching base method; the opened event is ignored, and the
     * shown-successfully event counts as the start.
     */
    private InterstitialListener mInterstitialListener = new InterstitialListener() {

        /**
         * Invoked when Interstitial Ad is ready to be shown after load function
         */
        @Override
        public void onInterstitialAdReady() {
            loadSuccess();
        }

        /**
         * Invoked when Interstitial Ad Load Fail is called after load function
         * @param error - vendor error
         */
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            // The SDK's message text is reported; the error code is dropped.
            loadFail(error.getErrorMessage());
        }

        /**
         * Invoked when the Interstitial Ad Unit is opened
         */
        @Override
        public void onInterstitialAdOpened(){}
        /*
         * Invoked when the Interstitial is Closed; a new ad is requested.
         */
        @Override
        public void onInterstitialAdClosed() {
            close();

            // The next interstitial is requested at once so one can be ready for the next show.
            IronSource.loadInterstitial();
        }
        /*
         * Invoked when the ad was shown successfully
         */
        @Override
        public void onInterstitialAdShowSucceeded(){
            start();
        }
        /**
         * Invoked when the ad fails to show.
         * @param error - vendor ad error
         */
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error ){
            showFailed();
        }
        /*
         * Invoked when end user clicked on the interstitial ad
         */
        @Override
        public void onInterstitialAdClicked(){
            click();
        }
    };

}

package io.norvador.ads.mediation.interstitialads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.common.ProviderUpdateAction;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * ProviderClass for AdMob interstitial ads
 */
public final class ProviderAdMob extends InterstitialProviderBase {

    private static final String KEY_PLACEMENT_ID = "placementId";

    private InterstitialAd mInterstitialAd;
    /**
     * Held weakly so the provider does not keep a finished Activity alive. Once it is cleared,
     * loadNextAd and showAd do nothing or fail.
     */
    private WeakReference<Activity> mActivity;


    /**
     * Probes the interstitial class so a build without the Google Mobile Ads library can skip this
     * provider.
     */
    static boolean isProviderInstalled() {

        try {
            Class.forName("com.google.android.gms.ads.interstitial.InterstitialAd");
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    ProviderAdMob(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap, MediationContext mediationContext, InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);

        mActivity = new WeakReference<Activity>(null);
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity = mActivity.get();
        // The SDK is set up again only when the activity changed, was collected, or no ad is held.
        // Otherwise the existing setup is reused.
        if (cActivity == null || !cActivity.equals(activity) || mInterstitialAd == null) {
            mActivity = new WeakReference<>(activity);

            MobileAds.initialize(activity);
            MobileAds.setAppMuted(getMediationContext().isMute());
        }
        // Add new ad if none exists
        if (!isAvailable(null)) {
            loadNextAd();
        }
    }

    /**
     * Attempts to load the next ad to be ready for the user.
     */
    private void loadNextAd() {
        Activity activity = mActivity.get();

        // At most one ad is held at a time, so a second load is skipped while one is waiting to be
        // shown.
        if (activity == null || mInterstitialAd != null) {
            // No activity available to load ad
            return;
        }

        // Get lat/lng info
        MediationContext aContext = getMediationContext();
        aContext.getTargetingParam("latitude");
        aContext.getTargetingParam("longitude");

        // Create the ad request
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Build the ad request
        AdRequest adRequest = adRequestBuilder.build();

        // Get placementId info
        String placementId = this.getAdNetworkConfig().getCredentials().get(KEY_PLACEMENT_ID);
        // Without a placementId no request is sent and failure is reported to the listener.
        if (placementId == null) {
            loadFail("placementId is null");
            return;
        }

        InterstitialAd.load(activity,placementId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Stored before the content callback is set, so isAvailable turns true as soon as
                // the load completes.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // The ad that failed is dropped and a replacement is loaded.
                        mInterstitialAd = null;
                        showFailed();
                        loadNextAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.

                        mInterstitialAd = null;
                        start();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        close();

                        // Start loading the next ad so we will have an ad to show the next time.
                        loadNextAd();
                    }
                });

                // Reported only after the callback is attached, so show, fail and dismiss events
                // of this ad reach the listener.
                loadSuccess();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
                // Fail Reason.
                loadFail(loadAdError.toString());
            }
        });
    }

    /**
     * Check if the SDK has an ad available for viewing.
     *
     * @return True if there is an ad ready to be viewed.
     */
    @Override
    public boolean isAvailable(String zone) {
        // True only between a successful load and the start of showing, because the reference is
        // cleared when the ad is shown or fails to show.
        return super.isAvailable(zone) && mInterstitialAd != null;
    }

    @Override
    public void showAd(String zone) {
        Activity activity = mActivity.get();
        if (activity != null && mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        } else {
            // Activity is null, or no ad is loaded
            showFailed();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        // Ignored while no ad is held, so RESUME or DESTROY before the first successful load has
        // no effect.
        if (mInterstitialAd == null)
            return;

        switch (action) {
            case RESUME:
                initializeProviderSDK(activity, null);
                break;
            case DESTROY:
                stop();
                break;
        }
    }

    @Override
    public void stop() {
        // Dropping the reference is the only cleanup. The next init loads a new ad, since none is
        // available.
        mInterstitialAd = null;
    }
}

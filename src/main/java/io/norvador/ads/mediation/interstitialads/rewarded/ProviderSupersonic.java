/*
 * Rewarded-video variant of the IronSource interstitial provider. onAfterInit registers one
 * listener and initializes IronSource for the REWARDED_VIDEO unit only. Availability changes from
 * the SDK then become loadSuccess or loadFail. Playback callbacks map to start, rewardComplete,
 * showFailed and close. Availability is read straight from the static IronSource API and combined
 * with the parent's initialization state.
 */
package io.norvador.ads.mediation.interstitialads.rewarded;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;

import java.util.Map;

public class ProviderSupersonic extends io.norvador.ads.mediation.interstitialads.ProviderSupersonic {

    protected static boolean isProviderInstalled() {
        return io.norvador.ads.mediation.interstitialads.ProviderSupersonic.isProviderInstalled();
    }

    public ProviderSupersonic(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap,
                              MediationContext mediationContext, InterstitialProvider.Listener listener) {

        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    public void showAd(String zone) {

        // A zone with no configured placement falls back to the no-argument call, which shows the
        // SDK's default placement.
        String placement = getAdNetworkConfig().getZone(zone);
        if (placement == null)
            IronSource.showRewardedVideo();
        else
            IronSource.showRewardedVideo(placement);
    }

    @Override
    public boolean isAvailable(String zone) {

        // Both must hold: the SDK has a video and the base initialization state is STATE_LOADED.
        return IronSource.isRewardedVideoAvailable() && initializationState == STATE_LOADED;
    }

    @Override
    protected void onAfterInit(Activity activity) {

        // Without an app key IronSource is not initialized at all, so no availability callback
        // will ever arrive.
        final String appKey = getAdNetworkConfig().getCredentials().get(KEY_APP_KEY);
        if (appKey == null) {
            loadFail("appKey is null");
            return;
        }

        // The listener is registered before init, so availability callbacks raised by
        // initialization already reach it.
        IronSource.setRewardedVideoListener(rewardedVideoListener);
        IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    /**
     * Shared listener that turns IronSource rewarded-video events into the base provider's
     * lifecycle calls.
     */
    private RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {

            // A change to unavailable is reported as a load failure with an empty message.
            if(available)
                loadSuccess();
            else
                loadFail("");
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoAdStarted() {

            start();
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

            // The reward is reported from the SDK's rewarded callback, independently of
            // onRewardedVideoAdClosed, which reports close.
            rewardComplete();
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            showFailed();
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {

        }

        @Override
        public void onRewardedVideoAdClosed() {

            close();
        }
    };
}

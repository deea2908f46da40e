/*
 * Rewarded-video variant of the StartApp interstitial provider that keeps the parent's setup and
 * switches the StartApp ad to REWARDED_VIDEO mode. Loading starts in onAfterInit, where this
 * object is passed as the listener. onReceiveAd then reports loadSuccess, and onVideoCompleted
 * reports rewardComplete. Each show is followed at once by a request for the next rewarded video.
 */
package io.norvador.ads.mediation.interstitialads.rewarded;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import io.norvador.ads.mediation.AdNetworkConfig;
import io.norvador.ads.mediation.MediationContext;
import io.norvador.ads.mediation.interstitialads.InterstitialProvider;

import java.util.Map;

final public class ProviderStartApp extends io.norvador.ads.mediation.interstitialads.ProviderStartApp implements VideoListener {

    protected static boolean isProviderInstalled() {
        return io.norvador.ads.mediation.interstitialads.ProviderStartApp.isProviderInstalled();
    }

    public ProviderStartApp(String adType, Map<String, AdNetworkConfig> adNetworkConfigMap,
                            MediationContext mediationContext, InterstitialProvider.Listener listener) {
        super(adType, adNetworkConfigMap, mediationContext, listener);
    }

    @Override
    protected void onAfterInit(AdPreferences adPreferences) {

        mInterstitialAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPreferences, this);
        mInterstitialAd.setVideoListener(this);
    }

    @Override
    public void showAd(String zone) {

        // If the StartApp ad object was never created, the show is reported as failed and no
        // reload is attempted.
        if (mInterstitialAd == null) {
            showFailed();
            return;
        }

        // The zone is mapped to a StartApp tag through the network config. The reload right after
        // the show queues the next rewarded video while this one plays.
        mInterstitialAd.showAd(getAdNetworkConfig().getZone(zone), this);
        mInterstitialAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, this);
    }

    @Override
    public void onReceiveAd(Ad ad) {

        loadSuccess();
    }

    @Override public void onVideoCompleted() {

        rewardComplete();
    }
}
